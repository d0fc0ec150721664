/* Stand-in for the game's native library libgnustl_shared (see stub.h). */
#include "stub.h"

STUB_LIBRARY("gnustl_shared")

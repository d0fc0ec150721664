/* Stand-in for the game's native library libfmodstudio (see stub.h). */
#include "stub.h"

STUB_LIBRARY("fmodstudio")

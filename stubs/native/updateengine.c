/* Stand-in for the game's native library libupdateengine (see stub.h). */
#include "stub.h"

STUB_LIBRARY("updateengine")

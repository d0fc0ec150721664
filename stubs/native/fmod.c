/* Stand-in for the game's native library libfmod (see stub.h). */
#include "stub.h"

STUB_LIBRARY("fmod")

/* Stand-in for the FMOD Ex sound library (libfmodex.so) that PSGame loads first; it holds nothing. */

/* Stand-in for a native library of the device SDK that the JNI classes load but whose work the stand-in does elsewhere. */
int roof_stub_library;

// Stand-in for the Xiaomi assemble push library's constants: its version code.
package com.xiaomi.assemble.control;

public class AssembleConstants {
    public static final int ASSEMBLE_VERSION_CODE = 1;
}

/*
 * Defines dotted string keys for instruction data and integer codes built on the base 7536640
 * (0x730000), split into nested constant classes. The code 7536641 appears in C, D and F alike.
 */
package app.lock;

public class InstructionKeys {
    private static final int VALUE_7536640 = 7536640;
    /**
     * Keys are compared by their dotted text, so the string, not the constant name, must stay
     * stable.
     */
    public static final String TASK_KEY = "task.key";

    public static final String INSTR_ID = "instr.id";
    public static final String INSTR_KEY = "instr.key";
    public static final String INSTR_TYPE = "instr.type";
    public static final String INSTR_IDX = "instr.idx";
    public static final String INSTR_RESULT = "instr.result";
    public static final String INSTR_RET = "instr.ret";
    public static final String INSTR_SEQID = "instr.seqid";
    public static final String SF_UP_RT = "sf.up.rt";
    public static final String EXTRA_DATA_1 = "extra.data.1";
    public static final String INSTR_ATION = "instr.ation";
    public static final String INSTR_ATYPE = "instr.atype";
    public static final String INSTR_PHASE = "instr.phase";
    public static final String INSTR_EDTM = "instr.edtm";

    public static final String CMD_FLAG = "cmd.flag";

    public final class InstructionKeysA {}
    public final class InstructionKeysB {}
    public final class InstructionKeysC {
        public static final int VALUE_7536641 = 7536640 + 1;
    }
    public final class InstructionKeysD {
        public static final int VALUE_7536641 = 7536640 + 1;
        public static final int VALUE_7536642 = 7536640 + 2;
        public static final int VALUE_7536643 = 7536640 + 3;
        public static final int VALUE_7536644 = 7536640 + 4;
        public static final int VALUE_7536645 = 7536640 + 5;
        public static final int VALUE_7536646 = 7536640 + 6;
        /**
         * Offset 8 follows offset 6, and no constant in this class uses offset 7.
         */
        public static final int VALUE_7536648 = 7536640 + 8;
        /**
         * From here the offsets are hex: 0x101 = 257, so 7536640 + 257 = 7536897, and the run goes
         * up to 0x106, which gives 7536902.
         */
        public static final int VALUE_7536897 = 7536640 + 0x101;
        public static final int VALUE_7536898 = 7536640 + 0x102;
        public static final int VALUE_7536899 = 7536640 + 0x103;
        public static final int VALUE_7536900 = 7536640 + 0x104;
        public static final int VALUE_7536901 = 7536640 + 0x105;
        public static final int VALUE_7536902 = 7536640 + 0x106;
        /**
         * 0x1fe = 510 and 0x1ff = 511 give 7537150 and 7537151, and 0x2f0 = 752 gives 7537392.
         */
        public static final int VALUE_7537150 = 7536640 + 0x1fe;
        public static final int VALUE_7537151 = 7536640 + 0x1ff;
        public static final int VALUE_7537392 = 7536640 + 0x2f0;
    }
    public final class InstructionKeysE {

        /**
         * Each value is the short text itself, and readers match it exactly.
         */
        public static final String KEY_TITLE = "k.t";
        public static final String K_M = "k.m";
        public static final String K_L = "k.l";

    }
    public final class InstructionKeysF {
        public static final int VALUE_7536641 = 7536640 + 1;
    }
    public final class InstructionKeysG {}


    /**
     * Top-level keys like those above, reachable without going through a nested class.
     */
    public static final String CONF_LIST = "conf.list";
    public static final String NOT_ID = "not.id";
}

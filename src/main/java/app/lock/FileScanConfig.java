/*
 * Collects string keys and int codes for file scanning in nested classes that hold only constants.
 * Each int code is BASE_CODE plus a small offset, and the groups reuse offsets, so equal numbers
 * can belong to different groups and only the group name tells them apart. Every member is a
 * compile-time constant, so Java inlines its value into the code that uses it, and a changed value
 * reaches that code only after it is recompiled.
 */
package app.lock;

public class FileScanConfig {

    /**
     * 0x870000 is 8847360, and every int code in this file adds an offset to it; for example,
     * NOTIFY_1 is 8847361.
     */
    private static final int BASE_CODE = 0x870000;

    /**
     * 扫描下来的文件记录
     */
    public final class ScanRecord {
        public static final String ID = "id";//唯一标识符
        public static final String FULL_PATH = "fullpath";//文件全路径
        public static final String TYPE = "type";//文件类型
        public static final String MODIFY_TIME = "modifytime";//文件修改时间
        public static final String BUCKET_ID = "bucket_id";//存储桶ID
        public static final String SIZE = "size";//文件大小
        public static final String THUMB_NAME = "thumbname";//文件图片名字
        public static final String COUNT = "count";
        public static final String TAKEN_TIME = "takentime";
        public static final String IMAGE_COUNT = "imagecount";//图片个数
        public static final String VIDEO_COUNT = "videocount";//视频个数
        public static final String AUDIO_COUNT = "audiocount";//音频个数
        public static final String DOCUMENT_COUNT = "documentcount";//文档个数
        public static final String EPUB_COUNT = "epubcount";//电子书个数
        public static final String ARCHIVE_COUNT = "archivecount";//压缩包个数
        public static final String OTHER_COUNT = "othercount";//其他文件个数


        /**
         * Keys for per-file detail entries. ID here is the same string, "id", as ScanRecord.ID, so
         * the two constants can be used interchangeably.
         */
        public final class ScanRecordDetail {
            public static final String ID = "id";//唯一标识符
            public static final String RESERVED2 = "mReserved2";//预留
            public static final String FILE_SRC_PATH = "mFileSrcPath";//文件源路径
            public static final String FILE_DST_PATH = "mFileDstPath";//文件目标路径
            public static final String FILE_TYPE = "mFileType";//文件类型
            public static final String FILE_STATE = "mFileState";//文件状态
            public static final String FILE_SUFFIX = "mFileSuffix";//文件后缀
            public static final String RESERVED1 = "mReserved1";//预留
            public static final String RESERVED3 = "mReserved3";//预留
        }
    }

    public final class ScanPaths {
        public static final String FILE_SAFE_FILE_INFO = "file_safe_file_info";
        public static final String EXPLORER_SCAN_FOLDER = "filesafe_explorer_scan_folder";
        public static final String EXPLORER_SCAN_FILE = "filesafe_explorer_scan_file";
        public static final String GALLERY_SCAN_FOLDER = "filesafe_gallery_scan_folder";
        public static final String GALLERY_SCAN_FILE = "filesafe_gallery_scan_file";
    }

    /**
     * Offsets are hex, so NOTIFY_10 adds 0x10 (16), not 10. NOTIFY_9 is 8847369 and NOTIFY_10 is
     * 8847376, which leaves 8847370 to 8847375 unused by this group.
     */
    public final class ScanNotifyIds {
        public static final int NOTIFY_9 = BASE_CODE + 0x09;

        public static final int NOTIFY_10 = BASE_CODE + 0x10;

        public static final int NOTIFY_11 = BASE_CODE + 0x11;

        public static final int NOTIFY_12 = BASE_CODE + 0x12;

        public static final int NOTIFY_13 = BASE_CODE + 0x13;

        public static final int NOTIFY_1 = BASE_CODE + 0x01;

        public static final int NOTIFY_2 = BASE_CODE + 0x02;

        public static final int NOTIFY_3 = BASE_CODE + 0x03;

        public static final int NOTIFY_4 = BASE_CODE + 0x04;

        public static final int NOTIFY_5 = BASE_CODE + 0x05;

        public static final int NOTIFY_6 = BASE_CODE + 0x06;

        public static final int NOTIFY_7 = BASE_CODE + 0x07;

        public static final int NOTIFY_8 = BASE_CODE + 0x08;
    }

    public final class ScanCodes {
        /**
         * This BASE_CODE shadows the outer one inside ScanCodes and holds the same value, so
         * CODE_ONE and CODE_TWO equal OP_1 and OP_2 (8847361 and 8847362). Editing only one of the
         * two bases would make them differ.
         */
        private static final int BASE_CODE = 0x870000;

        public static final int CODE_ONE = BASE_CODE + 0x01;

        public static final int CODE_TWO = BASE_CODE + 0x02;
    }

    public final class ScanKinds {
        /**
         * The offsets are 2, 3 and 1, so the numeric order is KIND_THIRD < KIND_FIRST <
         * KIND_SECOND, not the order the names suggest.
         */
        public static final int KIND_FIRST = BASE_CODE + 0x02;

        public static final int KIND_SECOND = BASE_CODE + 0x03;

        public static final int KIND_THIRD = BASE_CODE + 0x01;

    }

    public final class ScanConfigPlaceholder {
    }

    public final class ScanOps {
        /**
         * 0x14 is 20, so STEP_ZERO is 8847380. Only OP_11, at 0x15 (8847381), is larger in this
         * group.
         */
        public static final int STEP_ZERO = BASE_CODE + 0x14;

        public static final int OP_1 = BASE_CODE + 0x01;

        public static final int OP_2 = BASE_CODE + 0x02;

        public static final int OP_3 = BASE_CODE + 0x03;

        public static final int OP_4 = BASE_CODE + 0x04;

        public static final int OP_5 = BASE_CODE + 0x05;

        public static final int OP_6 = BASE_CODE + 0x06;

        public static final int OP_7 = BASE_CODE + 0x0B;

        public static final int OP_8 = BASE_CODE + 0x0D;

        /**
         * 0x012 and 0x013 are plain hex 18 and 19 despite the leading zero, so OP_9 is 8847378 and
         * equals NOTIFY_12.
         */
        public static final int OP_9 = BASE_CODE + 0x012;

        public static final int OP_10 = BASE_CODE + 0x013;

        public static final int OP_11 = BASE_CODE + 0x15;
    }

    public final class ScanExtraKeys {
        /**
         * Same string as SecurityConfig.ExtraKeys.EXTRA_URL, so both constants refer to one key.
         */
        public static final String EXTRA_URL = "extra_url";
        /**
         * Concatenating a String with an int uses the int's decimal form, so KEY_PRIMARY is
         * "key8847361" and KEY_SECONDARY is "key8847362". KEY_TERTIARY builds the same string from
         * CODE_TWO, so both constants name one entry in any map that uses them.
         */
        public static final String KEY_PRIMARY = "key" + ScanCodes.CODE_ONE;
        public static final String KEY_SECONDARY = "key" + ScanCodes.CODE_TWO;
        public static final String KEY_TERTIARY = "key" + ScanCodes.CODE_TWO;

        public static final String IS_HIT = "IsHit";
        public static final String PACKAGE_NAME = "PackageName";

        public static final String ACTIVITY_NAME = "ActivityName";

        public static final String SOFTWARE = "Software";

        public static final String PRIVACY_SPACE_CAN_HIDE = "PrivacySpaceCanHide";

        public static final String CAMERA_ASSISTANT_SWITCH = "CameraAssistantSwitch";

        public static final String CAMERA_APP_ON_STACK_TOP = "CameraAppOnStackTop";

        public static final String PRIVACY_SPACE_PIC_NUM = "privacySpacePicNum";

        public static final String GET_PRIVATE_NUM = "keyGetPrivatePrivateNum";

        public static final String PIC_PATH = "keyPicPath";

        /**
         * These keys are matched as exact strings, with their mixed camel-case and underscore
         * spellings. Senders and readers should both use the constant rather than retyping the
         * value.
         */
        public static final String ENCRY_ERROR_MSG = "encryErrorMsgKey";

        public static final String ENCRY_TOTAL_MSG = "encryProcessTotalMsgKey";

        public static final String ENCRY_COUNT_MSG = "encryProcessCountMsgKey";

        public static final String ENCRY_RESULT_MSG = "encry_process_result_msg_key";

        public static final String ENCRY_END_MSG = "encryEndMsgKey";

        public static final String APPINSTALLED_NAME = "key_appinstalled_name";
    }
}

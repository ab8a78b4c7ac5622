/*
 * Holds the app's shared constants in one class that cannot be instantiated. It defines screen ID
 * strings for the diary and remote sections, integer codes for the shape, color, remark, music
 * library and summary categories, intent extra keys and request codes. It also defines three
 * enums, and DESIGN_TYPE adds an int value with a reverse lookup. Every top-level field is final
 * except CLASSIC_BT_CONNECT.
 */
package jp.co.privanor.remotesatis201210.common;

public class Constants
{

	//============ DIARY ============

    /** Classic Bluetoothの接続状態 */
    public static int CLASSIC_BT_CONNECT = 0;

    /** ﾃﾞﾊﾞｯｸﾞﾛｸのOn/Off */
    public static final boolean DEBUG_LOG = false;

    /** UI確認のOn/Off */
    public static final boolean DEBUG_UI_CHECK = false;

    /** デバイスフィルタ用文字列 */
    public static final String DEVICE_FILTER_STRING = "Shower toilet";

    public static final int MESSAGE_BLUETOOTH_DISCONNECT = 1000;

    /** カレンダの最大年 */
    public static final int CALENDER_MAX_YEAR = 2022;
    /** カレンダの最小年 */
    public static final int CALENDER_MIN_YEAR = 2012;

    /** アクティビティID */
    public static final String A001_ACTIVITY_ID = "A001Activity";
    /**
     * Each diary screen ID is the constant's prefix followed by "Activity", e.g. B001_ACTIVITY_ID
     * is "B001Activity"; following that pattern keeps new IDs unique and predictable.
     */
    public static final String B001_ACTIVITY_ID = "B001Activity";
    public static final String M000_ACTIVITY_ID = "M000Activity";
    public static final String M001_ACTIVITY_ID = "M001Activity";
    public static final String M002_ACTIVITY_ID = "M002Activity";
    public static final String H1001_ACTIVITY_ID = "H1001Activity";
    public static final String H1003_ACTIVITY_ID = "H1003Activity";
    public static final String H1004_ACTIVITY_ID = "H1004Activity";
    public static final String H1005_ACTIVITY_ID = "H1005Activity";
    public static final String H2001_ACTIVITY_ID = "H2001Activity";
    public static final String H2002_ACTIVITY_ID = "H2002Activity";
    public static final String H2003_ACTIVITY_ID = "H2003Activity";
    public static final String H2004_ACTIVITY_ID = "H2004Activity";
    public static final String H2005_ACTIVITY_ID = "H2005Activity";
    public static final String H2006_ACTIVITY_ID = "H2006Activity";
    public static final String H3001_ACTIVITY_ID = "H3001Activity";
    public static final String H3002_ACTIVITY_ID = "H3002Activity";
    public static final String H4001_ACTIVITY_ID = "H4001Activity";
    public static final String H4002_ACTIVITY_ID = "H4002Activity";
    public static final String H4003_ACTIVITY_ID = "H4003Activity";
    public static final String Z001_ACTIVITY_ID = "Z001Activity";
    public static final String Z002_ACTIVITY_ID = "Z002Activity";
    public static final String Z003_ACTIVITY_ID = "Z003Activity";
    public static final String Z004_ACTIVITY_ID = "Z004Activity";
    public static final String Z005_ACTIVITY_ID = "Z005Activity";
    public static final String R001_ACTIVITY_ID = "R001Activity";
    public static final String R003_ACTIVITY_ID = "R003Activity";
    public static final String R004_ACTIVITY_ID = "R004Activity";
    public static final String R005_ACTIVITY_ID = "R005Activity";
    public static final String R006_ACTIVITY_ID = "R006Activity";
    public static final String R007_ACTIVITY_ID = "R007Activity";
    public static final String S001_ACTIVITY_ID = "S001Activity";
    public static final String S002_ACTIVITY_ID = "S002Activity";
    public static final String S003_ACTIVITY_ID = "S003Activity";
    public static final String S004_ACTIVITY_ID = "S004Activity";
    public static final String P001_ACTIVITY_ID = "P001Activity";
    public static final String P002_ACTIVITY_ID = "P002Activity";
    public static final String P003_ACTIVITY_ID = "P003Activity";
    public static final String P004_ACTIVITY_ID = "P004Activity";
    public static final String Q001_ACTIVITY_ID = "Q001Activity";

    /** 便器の形状 */
    public static final int SHAPE_TYPE_UNKNOWN = 0;     //不明
    /**
     * Shape codes run from 1 to 7 after UNKNOWN at 0. SHAPE_TYPE_MAX is 8, one past the last code,
     * so it equals the number of codes including UNKNOWN and works as an array size or exclusive
     * loop bound. A new shape would take code 8 and raise MAX to 9.
     */
    public static final int SHAPE_TYPE_KOMARU = 1;
    public static final int SHAPE_TYPE_KATTIN = 2;
    public static final int SHAPE_TYPE_HIBY = 3;
    public static final int SHAPE_TYPE_IPPON = 4;
    public static final int SHAPE_TYPE_HUNYAO = 5;
    public static final int SHAPE_TYPE_DORO = 6;
    public static final int SHAPE_TYPE_YURUO = 7;
    //MAX値
    public static final int SHAPE_TYPE_MAX = 8;

    /** 便の色:色なし・自由入力 */
    public static final int COLOR_TYPE_UNKNOWN = 0;     //不明
    /**
     * Same layout as the shape codes: 0 is UNKNOWN, 1 to 6 are colors with OTHER last, and
     * COLOR_TYPE_MAX of 7 is one past OTHER.
     */
    public static final int COLOR_TYPE_LIGHT_BROWN = 1;
    public static final int COLOR_TYPE_DARK_BROWN = 2;
    public static final int COLOR_TYPE_BLACK = 3;
    public static final int COLOR_TYPE_RED = 4;
    public static final int COLOR_TYPE_WHITE = 5;
    public static final int COLOR_TYPE_OTHER = 6;
    //MAX値
    public static final int COLOR_TYPE_MAX = 7;

    /** 一ヶ月表示時の×印指定 */
    public static final int REMARK_TYPE_UNKNOWN = 0;    //不明
    /**
     * Same scheme again: codes 1 to 5 after UNKNOWN, and REMARK_TYPE_MAX of 6 as the exclusive
     * upper bound.
     */
    public static final int REMARK_TYPE_KAIBEN = 1;
    public static final int REMARK_TYPE_FUTSUU = 2;
    public static final int REMARK_TYPE_FUKAI = 3;
    public static final int REMARK_TYPE_ONAKA = 4;
    public static final int REMARK_TYPE_OSHIRI = 5;
    //MAX値
    public static final int REMARK_TYPE_MAX = 6;


    /** 楽曲ライブラリのタイプ */
    public static final int MUSIC_LIBRARY_TYPE_UNKNOWN = 0;
    /**
     * These run from 1 to 4 after UNKNOWN at 0, and no MAX constant is defined for them.
     */
    public static final int MUSIC_LIBRARY_TYPE_PLAYLIST = 1;
    public static final int MUSIC_LIBRARY_TYPE_ARTIST = 2;
    public static final int MUSIC_LIBRARY_TYPE_SOUND = 3;
    public static final int MUSIC_LIBRARY_TYPE_ALBUM = 4;

    /** 集計タイプ */
    public static final int SUMMARY_TYPE_UNKNOWN = 0;
    public static final int SUMMARY_TYPE_TOTAL = 1;
    public static final int SUMMARY_TYPE_MONTH = 2;


    // Activity間でのデータ送受信用のキー一覧
    public static final String EXTRA_LIBLARY_PAGE_NUM = "EXTRA_LIBLARY_PAGE_NUM";
    /**
     * Each key's string is identical to its constant name, so sender and receiver match only when
     * both use the same constant rather than a retyped literal.
     */
    public static final String EXTRA_LIBLARY_INDEX = "EXTRA_LIBLARY_INDEX";
    public static final String EXTRA_LIBLARY_READ_INDEX_LIST = "EXTRA_LIBLARY_READ_INDEX_LIST";
    public static final String EXTRA_MUSIC_LIBRARY_TYPE = "EXTRA_MUSIC_LIBRARY_TYPE";
    public static final String EXTRA_SHAPE_TYPE = "EXTRA_SHAPE_TYPE";
    public static final String EXTRA_COLOR_TYPE = "EXTRA_COLOR_TYPE";
    public static final String EXTRA_REMARK_TYPE = "EXTRA_REMARK_TYPE";
    public static final String EXTRA_MEMO = "EXTRA_MEMO";
    public static final String EXTRA_TIME = "EXTRA_TIME";
    public static final String EXTRA_SUMMARY_TYPE = "EXTRA_SUMMARY_TYPE";
    public static final String EXTRA_DATE = "EXTRA_DATE";
    public static final String EXTRA_YEAR = "EXTRA_YEAR";
    public static final String EXTRA_MONTH = "EXTRA_MONTH";
    public static final String EXTRA_H2002_DISPLAY_DATE = "EXTRA_H2002_DISPLAY_DATE";



    //============ REMOTE ============

    /** アクティビティID */
    public static final String NTZ001_ACTIVITY_ID = "nt.NTZ001Activity";
    /**
     * Remote IDs add an "nt." prefix and "NT" before the screen code, e.g. diary "H1001Activity"
     * pairs with "nt.NTH1001Activity". Most diary codes reappear here, but A001 and the M codes do
     * not.
     */
    public static final String NTZ002_ACTIVITY_ID = "nt.NTZ002Activity";
    public static final String NTZ003_ACTIVITY_ID = "nt.NTZ003Activity";
    public static final String NTZ004_ACTIVITY_ID = "nt.NTZ004Activity";
    public static final String NTZ005_ACTIVITY_ID = "nt.NTZ005Activity";
    public static final String NTB001_ACTIVITY_ID = "nt.NTB001Activity";
    public static final String NTH1001_ACTIVITY_ID = "nt.NTH1001Activity";
    public static final String NTH1003_ACTIVITY_ID = "nt.NTH1003Activity";
    public static final String NTH1004_ACTIVITY_ID = "nt.NTH1004Activity";
    public static final String NTH1005_ACTIVITY_ID = "nt.NTH1005Activity";
    public static final String NTH2001_ACTIVITY_ID = "nt.NTH2001Activity";
    public static final String NTH2002_ACTIVITY_ID = "nt.NTH2002Activity";
    public static final String NTH2003_ACTIVITY_ID = "nt.NTH2003Activity";
    public static final String NTH2004_ACTIVITY_ID = "nt.NTH2004Activity";
    public static final String NTH2005_ACTIVITY_ID = "nt.NTH2005Activity";
    public static final String NTH2006_ACTIVITY_ID = "nt.NTH2006Activity";
    public static final String NTH3001_ACTIVITY_ID = "nt.NTH3001Activity";
    public static final String NTH3002_ACTIVITY_ID = "nt.NTH3002Activity";
    public static final String NTH4001_ACTIVITY_ID = "nt.NTH4001Activity";
    public static final String NTH4002_ACTIVITY_ID = "nt.NTH4002Activity";
    public static final String NTH4003_ACTIVITY_ID = "nt.NTH4003Activity";
    public static final String NTR001_ACTIVITY_ID = "nt.NTR001Activity";
    public static final String NTR003_ACTIVITY_ID = "nt.NTR003Activity";
    public static final String NTR004_ACTIVITY_ID = "nt.NTR004Activity";
    public static final String NTR005_ACTIVITY_ID = "nt.NTR005Activity";
    public static final String NTR006_ACTIVITY_ID = "nt.NTR006Activity";
    public static final String NTR007_ACTIVITY_ID = "nt.NTR007Activity";
    public static final String NTS001_ACTIVITY_ID = "nt.NTS001Activity";
    public static final String NTS002_ACTIVITY_ID = "nt.NTS002Activity";
    public static final String NTS003_ACTIVITY_ID = "nt.NTS003Activity";
    public static final String NTS004_ACTIVITY_ID = "nt.NTS004Activity";
    public static final String NTP001_ACTIVITY_ID = "nt.NTP001Activity";
    public static final String NTP002_ACTIVITY_ID = "nt.NTP002Activity";
    public static final String NTP003_ACTIVITY_ID = "nt.NTP003Activity";
    public static final String NTP004_ACTIVITY_ID = "nt.NTP004Activity";
    public static final String NTQ001_ACTIVITY_ID = "nt.NTQ001Activity";
    /**
     * These two IDs share the S004 code but end in longer names, so they do not follow the
     * prefix-plus-code pattern used above.
     */
    public static final String NTS004_PSD_ACTIVITY_ID = "nt.NTS004PowerSavingDetailActivity";
    public static final String NTS004_RRD_ACTIVITY_ID = "nt.NTS004RoomRefreshDetailActivity";

    /**
     * An empty private constructor stops outside code from instantiating the class, so every
     * member is reached statically.
     */
    private Constants()
    {
    }

    /**
     * リモコンと楽曲のフッダタブの種別
     */
    public enum REMOTE_FOOTER_TAB_TYPE
    {
        /**
         * Declaration order fixes each ordinal, TOP 0 through CONFIG 4, so reordering changes any
         * value derived from ordinal().
         */
        TOP,
        HEALTH,
        MUSIC,
        INFO,
        CONFIG
    };

    /**
     * 日記と排便のフッダタブの種別
     */
    public enum DIARY_FOOTER_TAB_TYPE
    {
        /**
         * This enum shares the TOP and INFO names with the remote tab enum, but it is a separate
         * type, so the two cannot be swapped; ordinals here run from TOP 0 to INFO 4.
         */
        TOP,
        CALENDER,
        DATA,
        LIBRARY,
        INFO;
    };

    /**
     * 設定画面のデザイン種別
     */
    public enum DESIGN_TYPE
    {
        /**
         * Each constant carries an explicit int, so its number stays fixed even if the constants
         * are reordered.
         */
        UNKNOWN(0),
        TYPE_A(1),
        TYPE_B(2);

        private int mIntValue = 0;

        /**
         * Enum constructors are implicitly private; this one stores the int written in each
         * constant's declaration.
         */
        private DESIGN_TYPE(int prmIntValue)
        {
            this.mIntValue = prmIntValue;
        }

        public int getIntValue()
        {
            return this.mIntValue;
        }

        /**
         * This overloads the compiler-generated valueOf(String) with a lookup by stored int. It
         * scans in declaration order and returns the first match, e.g. 2 gives TYPE_B and 0 gives
         * UNKNOWN.
         */
        public static DESIGN_TYPE valueOf(int prmIntValue)
        {
            // values() returns a new array on each call, so every lookup allocates one.
            DESIGN_TYPE[] enums = DESIGN_TYPE.values();

            for(DESIGN_TYPE aEnum : enums)
            {
                if(aEnum.getIntValue() == prmIntValue)
                    return aEnum;
            }
            // An int with no matching constant, such as 3 or -1, yields null rather than UNKNOWN,
            // so callers must check for null.
            return null;
        }
    };


    /** リクエストコード：インテントRequestEnableBlutooth */
    public final static int REQUEST_CODE_ENABLE_BLUETOOTH = 100;
    /** リクエストコード：パーミッション確認ダイアログのコード */
    public final static int REQUEST_CODE_ACCESS_COARSE_LOCATION = 200;
    /** リクエストコード：書き込み権限*/
    public final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 201;

}

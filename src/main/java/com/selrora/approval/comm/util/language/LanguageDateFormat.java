package com.selrora.approval.comm.util.language;

/**
 * @Class LanguageDateFormat
 * @brief 언어별 시간 포맷
 */
public class LanguageDateFormat {

    /**
     * @Class KO, 한국어
     */
    public static class KO {
    }

    /**
     * @Class EN, 영어
     */
    public static class EN {
    }

    /**
     * @Class JP, 일본어
     */
    public static class JP {
    }

    /**
     * @Class ZH, 중국어
     */
    public static class ZH {
    }

    /**
     * Declares no members, so like the language classes above it holds no format.
     */
    public static class DateFormat {
    }
}

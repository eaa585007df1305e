package com.selrora.approval.comm.conf;

/**
 * 앱에 대한 기본설정 영역입니다.
 */

public class Conf {

    // 설정값 파싱 (결과는 사용하지 않음)
    static {
        // The parsed value is discarded; this runs once at class load.
        Integer.parseInt("20");
    }

    private class RealConfig {
    }

    private class TestConfig {
    }
}

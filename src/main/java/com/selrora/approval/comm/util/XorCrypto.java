package com.selrora.approval.comm.util;

/**
 * 
 * @Class XorCrypto.java
 * @brief Xor Crypto Class
 */
public class XorCrypto {

	/**
	 * Shared key for both directions; encodeBytes and decodeBytes must use the same value.
	 */
	private static final byte XOR_KEY = (byte) 0x9f;
	
	/**
	 * XOR 복호화 - Decode Bytes
	 * (상하위 4비트 교환 후 XOR)
	 */
	private static byte[] decodeBytes(byte[] input)
    {
        // Works in place: the caller's array is changed and also returned.
        int s = input.length;
        for (int n = 0; n < s; n++)
        {
            // Swap the nibbles back first, then XOR, reversing the order used in encodeBytes; e.g.
            // 0x3A swaps to 0xA3.
            input[n] = (byte)( ((input[n] & 0x0f) << 4) | ((input[n] & 0xff) >> 4) );
            input[n] ^= XOR_KEY;
        }

        return input;
    }
	
	
	/**
	 * XOR 암호화 - Encode Bytes
	 * (XOR 후 상하위 4비트 교환)
	 */
	private static byte[] encodeBytes(byte[] input)
    {
		int s = input.length;
        for (int n = 0; n < s; n++)
        {
            input[n] ^= XOR_KEY;
            input[n] = (byte)((input[n] & 0x0f) << 4 | (input[n] & 0xff) >> 4);
        }
        
        return input;
    }
	
    
	/**
	 * byte[] => 대문자 hex string 형태로 변환
	 */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
        	sb.append(String.format("%02x", b & 0xff).toUpperCase());
        }
        
        return sb.toString();
    }
    
    
    /**
     * 암호화 한 문자열을 복호화
     */
	public static String decrypt(String encStr) {
		
		// input이 null이거나 빈 값일 경우 -> ''로 return
		if (null == encStr || 0 == encStr.length()) {
			return "";
		}
		
		// Hex -> Byte[]
		byte[] bytes = hexToBytes(encStr);
		
		// 바이트 배열 디코딩
		decodeBytes(bytes);
		
		return new String(bytes);
	}
	
	
	/**
	 * 원본 문자열을 암호화
	 */
	public static String encrypt(String plainStr) {
		
		// input이 null이거나 빈  값일 경우 -> ''로 return
		if (null == plainStr || 0 == plainStr.length()) {
			return "";
		}
		
		// String to byte[]
		byte[] stringBytes = plainStr.getBytes();
		
		// 바이트 배열 인코딩
		encodeBytes(stringBytes);
		
		// byte[] to hex String
		return bytesToHex(stringBytes);
	}
	
	
	/**
	 * HEX String -> byte[]
	 */
	private static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() == 0) return null;
		
		int s = hex.length();
		// An odd-length string drops its last character, and a non-hex pair throws
		// NumberFormatException.
		byte[] byteArr = new byte[s/2];
		
		for (int i=0; i<byteArr.length;i++) {
			String one = hex.substring((i*2),(i*2)+2);
			byteArr[i] = (byte)Integer.parseInt(one, 16);
		}
		
		return byteArr;
	}
}

/*
 * Encrypts a string into URL-safe Base64 using a block scheme built from XOR and a message digest.
 * encrypt ends the text with char 19 and pads it with NUL chars to a multiple of 16. It then draws
 * a random 16-char token as the IV and seeds a key from key XOR the IV. For each 16-char block it
 * hashes the current key, XORs the block with that hash and derives the next key from the cipher
 * block, the old key and key. decodeString and bytesToHex serve the helpers; the helpers share no
 * state beyond the constant key.
 */
package com.dalvovex;

import android.util.Base64;

import java.security.MessageDigest;

public class AdEncryption
{
	/**
	 * Secret read by encrypt to seed the first block key and again to rekey after every block.
	 */
	private static final String key = "";

	private static String randomToken()
	{
		String token = "";
		int len = 16;
		String chars = AdRequest.decodeString("");			
		for (;len-- > 0;)
		{
			// Math.random() is below 1, so p runs 0 to 61 and chars must hold at least 62
			// characters.
			int p = (int)(Math.random() * 62);
			String ch = chars.substring(p, p + 1);
			token = token + ch;
		}
		return token;
	}
	
	private static String repeatChar(char c, int t)
	{
		StringBuilder str = new StringBuilder();
		int i = 0;
		while (i < t)
		{
			str.append(c);
			++i;
		}
		return str.toString();
	}
	
	/**
	 * Returns null if any step throws, since the exception is swallowed.
	 */
	private static String digestHex(byte[] input)
	{
		String ret = null;
		try
		{
			String md = decodeString("");
			MessageDigest algorithm = MessageDigest.getInstance(md);
			algorithm.reset();
			algorithm.update(input);
			byte[] messageDigest = algorithm.digest();			
			ret = bytesToHex(messageDigest);
		}
		catch (Exception ex)
		{
		}	
		return ret;
	}
	
	/**
	 * Two hex digits make one byte; the array starts at length 1, so each later byte hits the
	 * catch and is copied into an array one longer, e.g. "0aff" gives {0x0a} then {0x0a,
	 * (byte)0xff}.
	 */
	private static byte[] hexToBytes(String hexsrc)
	{
		int len = hexsrc.length();
		byte res[] = new byte[1];  
		double t = Math.ceil(len/2);
		int idx = 0;
		int i = 0;
		while ((double)i < t)
		{
			String ch;
			try
			{
				ch = hexsrc.substring( 2*i, (2*i+2) );        /* source hex string to byte. */
			}
			catch (Exception e)
			{
				ch = hexsrc.substring( 2*i, (2*i+1) );
				ch += decodeString("");
			}
			byte val = (byte)Integer.parseInt(ch, 16);
			try
			{
				res[i] = val;
			}
			catch (Exception ex)
			{			
				byte[] nres = new byte[(res.length+1)];
				idx = 0;
				for (byte tt : res)
				{
					nres[idx] = tt;
					++idx;
				}
				nres[nres.length - 1] = val;
				res = nres;
			} 
			++i;                
		}
		
		return res;    
	}
	
	/**
	 * Result has a's length and b repeats cyclically; an empty b makes idx % b.length throw
	 * ArithmeticException.
	 */
	private static byte[] xorBytes(byte[] a, byte[] b)
	{
		byte[] res = new byte[a.length];
		int i = 0;
		int idx = 0;
		while (i < a.length)
		{
			res[idx] = (byte) (a[idx] ^ b[idx % b.length]);
			++i;
			++idx;
		}
		return res;
	}
	
	public static String encrypt(final String clazz)
	{
		final String append = (char)19 + "";		
		String clear = clazz + append;
		int plen = clear.length();
		// E.g. a 20-char input becomes 21 chars with the terminator, 21 % 16 = 5, so 11 NULs bring
		// it to 32.
		int div = plen % 16;
		if (div != 0)
		{
			String fill = repeatChar((char)0, 16 - (plen % 16));
			clear += fill;
			plen = clear.length();
		}		
		final String iv_a = randomToken();
		final byte[] iv_bytes = iv_a.getBytes();
		String pass = key;
		byte[] pass_buf = pass.getBytes(); 		
		byte[] enc_ky = xorBytes(pass_buf, iv_bytes);
		byte[] tmp_key;
		// Caps the seed key at 512 bytes.
		if (enc_ky.length > 512)
		{
			tmp_key = new byte[512];
			int i = 0;
			int idx = 0;
			while (i < tmp_key.length)
			{
				tmp_key[idx] = enc_ky[idx];
				++i;
				++idx;
			}
		}
		else
		{
			tmp_key = enc_ky;
		}
				
		// The output starts with the 16 IV bytes in clear; cipher blocks are appended after them.
		byte[] enc_data = iv_bytes;
		byte[] enc_key = null;		
		int pos = 0; 
		while (pos < plen)
		{
			// If the digest cannot be made here, digestHex hashes with the algorithm named by this
			// class's decodeString, and the hex is turned back into bytes.
			try
			{
				String type = AdRequest.decodeString("");
				MessageDigest algorithm = MessageDigest.getInstance(type);			
				byte[] defaultBytes = tmp_key;
				algorithm.reset();
				algorithm.update(defaultBytes);
				enc_key = algorithm.digest();
			}
			catch (Exception ex)
			{
				String hex = digestHex(tmp_key);
				enc_key = hexToBytes(hex);
			}
			pos += 16;
			String tmpy;
			if (pos > plen)
			{
				tmpy = clear.substring(pos - 16);
			}
			else
			{
				tmpy = clear.substring(pos - 16, pos);
			} 
			byte[] tempy = tmpy.getBytes();			
			byte[] enc_temp_data = xorBytes(tempy, enc_key);			
			// append the encrypted block to the output gathered so far
			byte[] new_data = new byte[enc_data.length + enc_temp_data.length];
			System.arraycopy(enc_data, 0, new_data, 0, enc_data.length);
			System.arraycopy(enc_temp_data, 0, new_data, enc_data.length, enc_temp_data.length);
			enc_data = new_data;
			// Next key is key XOR (cipher block followed by current key, capped at 512 bytes), so
			// it keeps key's byte length.
			byte[] enc_temc = new byte[enc_temp_data.length + tmp_key.length];
			System.arraycopy(enc_temp_data, 0, enc_temc, 0, enc_temp_data.length);
			System.arraycopy(tmp_key, 0, enc_temc, enc_temp_data.length, tmp_key.length);
			
			byte[] enc_tok_temp;
			if (enc_temc.length > 512)
			{
				enc_tok_temp = new byte[512];
				int i = 0;
				int idx = 0;
				while (i < enc_tok_temp.length)
				{
					enc_tok_temp[idx] = enc_temc[idx];
					++i;
					++idx;
				}
			}
			else
			{
				enc_tok_temp = enc_temc;
			}
			byte[] sipy = key.getBytes();			
			tmp_key = xorBytes(sipy, enc_tok_temp);
		}		
		return Base64.encodeToString(enc_data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
	
	/**
	 * Walks pairs from the end without reordering: the last char and every second one before it
	 * are XORed with 0x65, the rest with 0x4d, e.g. "ab" yields 'a'^0x4d, 'b'^0x65.
	 */
	public static String decodeString(String src)
	{
		final int xorbyte1 = 0x4d;
		final int xorbyte2 = 0x65;		
		char[] revBuf = new char[src.length()];
		for (int i = src.length() - 1; i >= 0; i--)
		{			
			char byte2 = 0;
			char byte1 = src.charAt(i);			
			i--;
			if (i >= 0)
			{
				byte2 = src.charAt(i);
				revBuf[i] = (char)(byte2 ^ xorbyte1);
			}
			revBuf[i + 1] = (char)(byte1 ^ xorbyte2);
		}		
		return new String(revBuf);
	}
	
	/**
	 * Hands back its argument unchanged; the hidden strings stay hidden.
	 */
	public static String l(String src)
	{
		return src;
	}
	
	private static String bytesToHex(byte[] b) throws Exception
	{
		StringBuilder hs = new StringBuilder();		
		int idx = 0;
		for (int i = 0, ps = b.length; i < ps; ++i)
		{
			// Adding 0x100 forces three hex digits so dropping the first gives a zero-padded pair,
			// e.g. 0x0a gives 266, "10a", "0a".
			String stmp = (Integer.toString((b[idx] & 0xFF) + 0x100, 16));
			hs.append(stmp.substring(1));
			++idx;
		}
		return hs.toString();
	}
}

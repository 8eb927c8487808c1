/*
 * Scrambles or restores the first 100 bytes of an SQLite database file by XOR with a fixed
 * repeating key, and reads the file's plain header to decide whether to act. XOR with the same key
 * undoes itself, so encryption and deciphering share enDeSqlite and differ only in which header
 * state they act on.
 */
package com.valrorio.app.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataSecurity {
	private static final String EN_DE_KEY = "hentciamiyue"; // 秘钥.
	private static final int ENDE_SIZE = 100; // 加密和解密的位数.
	private static final String SQLITE_BEGIN = "sqlite";

	/**
	 * SQLITE 加密.
	 * 
	 * @param path
	 *            指定地址.
	 */
	public static void encryption(String path) {
		enDeSqlite(path, true);
	}

	/**
	 * SQLITE 解密.
	 * 
	 * @param path
	 *            指定地址.
	 */
	public static void deciphering(String path) {
		enDeSqlite(path, false);
	}

	private static void enDeSqlite(String path, boolean flag) {
		File file = new File(path);
		if (file.exists()) { // 判断数据库文件是否存在.
			byte[] key = EN_DE_KEY.getBytes(); // 获得秘钥字节数组.
			int keyLength = key.length;
			RandomAccessFile fis = null;
			try {
				fis = new RandomAccessFile(path, "r"); // 以只读方式打开文件.
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (fis != null) {
				byte[] titleBuffer = new byte[SQLITE_BEGIN.length()];
				try {
					fis.seek(0); // 文件读取的开始位置为0.
					fis.read(titleBuffer); // 读取文件开头部分的6个字节.
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				String title = new String(titleBuffer); // 获得文件的真实表头.

				// With flag true, the bytes change only when the first six bytes read sqlite in
				// any case, meaning the file is still plain. With flag false, they change only
				// when those bytes do not, so calling the same method twice changes the file once.
				if ((SQLITE_BEGIN.equals(title.toLowerCase())) == flag) { // 判断SQLITE
																			// 是否已经加密过.true为未加密.
					try {
						byte[] buffer = new byte[ENDE_SIZE]; // 前100字节加密.
						fis.seek(0);
						fis.read(buffer);
						for (int i = 0, count = buffer.length; i < count; i++) { // 循环加密.
							// Byte i uses key byte i % keyLength, so the key repeats every
							// keyLength bytes across the 100-byte block.
							buffer[i] = (byte) (key[i % keyLength] ^ buffer[i]); // 异或加密.
						}
						// A second handle opened for read-write overwrites the block in place; the
						// rest of the file is left as it was.
						RandomAccessFile raf = new RandomAccessFile(path, "rw"); // 以读写方式打开文件，并把前100个字节写入.
						raf.seek(0);
						raf.write(buffer);
						raf.close();
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		final String filePath = "E:\\word.db";
		encryption(filePath);
	}
}

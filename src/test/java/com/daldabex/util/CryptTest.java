/*
 * Checks that Crypt's password-keyed streams give back the bytes they were given and refuse a
 * different password. The helper encrypt writes through Crypt.getOutputStream into a memory
 * buffer, and decrypt reads that buffer back through Crypt.getInputStream, so each test is one
 * call to encrypt followed by decrypt.
 */
package com.daldabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class CryptTest
{
	private static byte[] encrypt(String password, byte[] data) throws IOException
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		OutputStream out = Crypt.getOutputStream(password.toCharArray(), file);
		out.write(data);
		// The stream is closed before toByteArray, so anything it writes on closing is in the
		// returned bytes.
		out.close();
		return file.toByteArray();
	}

	private static byte[] decrypt(String password, byte[] file) throws IOException
	{
		InputStream in = Crypt.getInputStream(password.toCharArray(), new ByteArrayInputStream(file));
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	@Test
	void roundTripWithEmptyAndCyrillicPasswords() throws IOException
	{
		byte[] data = "<user>Задачи</user>".getBytes(StandardCharsets.UTF_8);
		// The empty password is tried as well as a Cyrillic one, so both the zero-length case and
		// non-ASCII characters must round-trip.
		for(String password : new String[] {"", "пароль"})
			assertArrayEquals(data, decrypt(password, encrypt(password, data)));
	}

	@Test
	void wrongPasswordDoesNotOpen() throws IOException
	{
		byte[] file = encrypt("пароль", "<user/>".getBytes(StandardCharsets.UTF_8));
		// A password one letter short and an empty one must both fail with IOException rather than
		// return wrong bytes.
		assertThrows(IOException.class, () -> decrypt("парол", file));
		assertThrows(IOException.class, () -> decrypt("", file));
	}
}

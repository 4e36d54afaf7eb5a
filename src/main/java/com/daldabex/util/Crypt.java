package com.daldabex.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Шифрование файлов пользователя паролем и свертка строк в код.
 *
 * Формат зашифрованного файла: 16 байт вектора инициализации (открыто), затем
 * AES/CBC/PKCS5Padding: 8 контрольных байт и сами данные. Ключ получается из пароля
 * через PBKDF2WithHmacSHA256 с постоянной солью. Пароль может быть пустым и содержать
 * любые символы (в ключ идет UTF-8).
 */
public class Crypt
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String KEY_FACTORY = "PBKDF2WithHmacSHA256";
	private static final int ITERATIONS = 20000;
	private static final int KEY_BITS = 128;
	private static final int IV_LENGTH = 16;

	// Постоянная соль: один и тот же пароль всегда дает один и тот же ключ
	private static final byte[] KEY_SALT = {
		(byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0xe2, (byte) 0x07, (byte) 0xb4, (byte) 0x68, (byte) 0x1f,
		(byte) 0xd3, (byte) 0x4e, (byte) 0xa9, (byte) 0x72, (byte) 0x15, (byte) 0xc8, (byte) 0x9b, (byte) 0x36
	};

	// Контрольные байты в начале зашифрованных данных: по ним узнается неверный пароль
	private static final byte[] CHECK = {'U', 'S', 'E', 'R', 'F', 'I', 'L', 'E'};
	private static final String WRONG_PASSWORD = "Неверный пароль или файл поврежден";

	// Буквы и цифры без похожих друг на друга 0/O и 1/I; 32 знака
	private static final char[] CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();
	private static final int CODE_LENGTH = 16;

	/**
	 * Поток, шифрующий все записанное в out паролем password.
	 * Заголовок пишется сразу; close() дописывает последний блок и закрывает out.
	 */
	public static OutputStream getOutputStream(char[] password, OutputStream out) throws IOException
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);

			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, createKey(password), new IvParameterSpec(iv));

			out.write(iv);
			OutputStream result = new CipherOutputStream(out, cipher);
			result.write(CHECK);
			return result;
		}
		catch (GeneralSecurityException e)
		{
			out.close();
			throw new IOException("Не удалось начать шифрование: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			out.close();
			throw e;
		}
	}

	/**
	 * Поток, расшифровывающий in паролем password (пара к getOutputStream).
	 * Заголовок проверяется сразу: при неверном пароле, коротком или чужом файле
	 * бросается IOException, а in закрывается.
	 */
	public static InputStream getInputStream(char[] password, InputStream in) throws IOException
	{
		InputStream result;
		byte[] check = new byte[CHECK.length];
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			new DataInputStream(in).readFully(iv);

			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, createKey(password), new IvParameterSpec(iv));

			result = new CipherInputStream(in, cipher);
			new DataInputStream(result).readFully(check);
		}
		catch (GeneralSecurityException e)
		{
			in.close();
			throw new IOException("Не удалось начать расшифровку: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			// Короткий файл или ошибка выравнивания последнего блока при неверном пароле
			in.close();
			throw new IOException(WRONG_PASSWORD, e);
		}

		if (!Arrays.equals(check, CHECK))
		{
			in.close();
			throw new IOException(WRONG_PASSWORD);
		}
		return result;
	}

	/**
	 * Сворачивает data с salt в код из CODE_LENGTH заглавных латинских букв и цифр
	 * (SHA-256 от UTF-8 обеих строк). Одинаковые данные всегда дают одинаковый код.
	 */
	public static char[] cryptCharArray(char[] data, char[] salt)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(toUtf8(data));
			// Разделитель, чтобы "ab"+"c" и "a"+"bc" давали разные коды
			digest.update((byte) 0);
			digest.update(toUtf8(salt));
			byte[] hash = digest.digest();

			char[] result = new char[CODE_LENGTH];
			for (int i = 0; i < CODE_LENGTH; i++)
			{
				result[i] = CODE_ALPHABET[(hash[i] & 0xff) % CODE_ALPHABET.length];
			}
			return result;
		}
		catch (GeneralSecurityException e)
		{
			// SHA-256 есть в любой Java
			throw new IllegalStateException(e);
		}
	}

	private static SecretKey createKey(char[] password) throws GeneralSecurityException
	{
		// PBEKeySpec не принимает null, пустой массив допустим
		char[] chars = password == null ? new char[0] : password;
		PBEKeySpec spec = new PBEKeySpec(chars, KEY_SALT, ITERATIONS, KEY_BITS);
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_FACTORY);
			byte[] key = factory.generateSecret(spec).getEncoded();
			return new SecretKeySpec(key, "AES");
		}
		finally
		{
			spec.clearPassword();
		}
	}

	private static byte[] toUtf8(char[] chars)
	{
		ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
		byte[] result = new byte[buffer.remaining()];
		buffer.get(result);
		return result;
	}
}

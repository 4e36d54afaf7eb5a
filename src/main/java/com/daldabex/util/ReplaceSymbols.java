package com.daldabex.util;

/**
 * Замена специальных символов в тексте пользователя
 */
public class ReplaceSymbols
{
	/**
	 * Готовит текст к вставке в HTML: экранирует &amp; &lt; &gt; &quot; &#39;,
	 * переводы строк (\r\n, \r, \n) превращаются в &lt;br&gt;. null дает пустую строку
	 * (описание идеи может быть не задано).
	 */
	public static String forHtml(String text)
	{
		if (text == null) return "";

		StringBuilder result = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				case '\r':
					// \r\n - один перевод строки
					if (i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
					result.append("<br>");
					break;
				case '\n':
					result.append("<br>");
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}
}

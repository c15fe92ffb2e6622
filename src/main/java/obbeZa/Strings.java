package obbeZa;

/**
 * The engine's texts, read by index.
 */
final class Strings
{
	/** [60]: the share page address. */
	static final String[] links = new String[61];
	/** [0] DUC, [2] version, [3] build, [38] offset. */
	static final String[] info = new String[39];

	static
	{
		links[60] = "http://www.examplesoft.example/share";
		info[0] = "EXS-BRICK-001";
		info[2] = "1.0.0";
		info[3] = "1";
		info[38] = "0";
	}
}

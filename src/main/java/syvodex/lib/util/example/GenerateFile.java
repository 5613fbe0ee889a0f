package syvodex.lib.util.example;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The tool which generates examples for different environments. The list
 * <code>args</code> of 3 command line arguments: 
 * @param args[0] - class which implements the set of question-answers, 
 * @param args[1] - dir where example files are to be save, 
 * @param args[2] - required environment (C++, C#, VB, Java, Delphi).
 * The environments are currently: Java:"java"; C#:"cs"; C++:"mcpp", "mcppdemo";
 * VB:"vb", "vbxml"; Delphi:"delphi", "delphics", "delphivb", "delphidemo",
 * "delphicsdemo", "delphivbdemo".
 * @see QuestionAnswer */

public class GenerateFile {
	
	private static Hashtable generators = new Hashtable();
	
	static {
		generators.put("java", new JavaGenerator());
		generators.put("cs", new CSGenerator());
		generators.put("mcpp", new MCPPGenerator());
		generators.put("mcppdemo", new MCPPDemoGenerator());
		generators.put("vb", new VBGenerator());
		generators.put("vbxml", new VBXMLGenerator());
		generators.put("delphi", new DelphiGenerator());
		generators.put("delphics", new DelphiCSGenerator());
		generators.put("delphivb", new DelphiVBGenerator());
		generators.put("delphidemo", new DelphiDemoGenerator());
		generators.put("delphicsdemo", new DelphiCSDemoGenerator());
		generators.put("delphivbdemo", new DelphiVBDemoGenerator());
	}
	
	private static void run(QuestionAnswer es, String tgtPath, String target) throws IOException {	    
		// Targets that are not listed, and "cppnet" and "appcomposer", produce no files and raise
		// no error.
		if ("java".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("cs".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("mcpp".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("mcppdemo".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("cppnet".equals(target)) {
			// nothing is generated for this target
		} else if ("vb".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("vbxml".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphi".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphics".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphivb".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphidemo".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphicsdemo".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("delphivbdemo".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		} else if ("appcomposer".equals(target)) {
			// nothing is generated for this target
		} else if ("xl".equals(target)) {
			((Generator)generators.get(target)).generate(es, tgtPath);
		}
	}
	
	/**
	 * Convert the input String <code>String</code> e to many substrings
	 * concatenated with ' + '. */
	private static String to255(String e) {
		int length = e.length();
		StringBuffer t = new StringBuffer();
		// The string is split into 255-character pieces, with the last one shorter. For example,
		// length 600 gives pieces of 255, 255 and 90. An empty string gives "".
		int pieces = 0 == length % 255 ? length / 255 : 1 + length/255;
		
		for(int i = 0; i < pieces; i++) {
			// The separator closes one quoted literal and opens the next, so the result is meant
			// to sit inside single quotes.
			if(i > 0) t.append("' + '");
			if(i < pieces - 1) 
				t.append(e.substring(i * 255, (i + 1) * 255));
			else 
				t.append(e.substring(i * 255, length));
		}
			
		return t.toString();
	}
	
	/**
	 * Divide the input String <code>s</code> to lines,
	 * so that the length of each line is as ideal as possible.
	 * Each line does not exceed the value passed in the variable
	 * lineLength. Elements of the result <code>String[]</code>
	 * are stripped and can be extended by many spaces when the 
	 * output is generated. */
	private static String[] beautify(String s, int lineLength) {
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(s);
		Vector v = new Vector();
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			// A token fits only if the line stays strictly shorter than lineLength once a space
			// and the token are added. An empty line takes any token.
			if(sb.length() == 0 || sb.length() + 1 + token.length() < lineLength) {
				if(sb.length() != 0) sb.append(' ');
			} else {
				if(sb.length() < lineLength) {
					// pad the line by doubling spaces, sweeping back and forth
					int i = sb.length() - 1; int sgn = -1;
					// Spaces are doubled first sweeping left to the start of the line, then
					// sweeping right to its end. It stops after the two sweeps or once the line
					// reaches lineLength.
					for(int t = 0; t < 2 && sb.length() < lineLength; i += sgn) {
						if(' ' == sb.charAt(i) && sb.length() < lineLength) {
							sb.insert(i, ' ');
							// sweeping right, step over the space just inserted
							if(sgn > 0) i++;
						}
						if(0 == i || 0 != t && i == sb.length() - 1) {
							sgn = -sgn; t++;
						} 
					}
				}
				v.add(sb.toString());
				sb.delete(0, sb.length());
			}
			sb.append(token);
		}
		// The last line is added without padding. An empty input still yields one empty line.
		v.add(sb.toString());
		return (String[])v.toArray(new String[0]);
	}
	
	/**
	 * Divide strings representing methods in array to divide it
	 * to the small pieces. Delimiter between the pieces depends
	 * on the language. */
	private static String[] beautifyMethod(String methods, String lang) {
		String sep = "";
		// For languages other than Java the delimiter set is empty, so the whole string comes back
		// as a single element.
		if("java".equals(lang)) sep = ",";
		StringTokenizer st = new StringTokenizer(methods, sep);
		Vector v = new Vector();
		while(st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		return (String[])v.toArray(new String[0]);
	}

	/**
	 * Divide one 2-dimensional string <code>String</code> to 
	 * pieces which represent one 1-dimensional array. */
	private static String[] beautify2DArray(String arrays, String lang) {
		String sep = "";
		// Closing braces are dropped as delimiters. For example, "{{1,2},{3,4}}" gives "{{1,2" and
		// ",{3,4".
		if("java".equals(lang)) sep = "}";
		StringTokenizer st = new StringTokenizer(arrays, sep);
		Vector v = new Vector();
		while(st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		return (String[])v.toArray(new String[0]);
	}

	public static String getResult(char c) {
		return new String(new char[]{c});
	}

	public static String getResult(byte b) {
		return new Byte(b).toString();
	}

	public static String getResult(short s) {
		return new Short(s).toString();
	}

	public static String getResult(int i) {
		return new Integer(i).toString();
	}

	public static String getResult(long l) {
		return new Long(l).toString();
	}

	public static String getResult(float f) {
		return new Float(f).toString();
	}

	public static String getResult(double d) {
		return new Double(d).toString();
	}

	public static String getResult(Object e) {
		// Only arrays produce text here, and any other object gives "". A null argument throws
		// NullPointerException.
		if(e.getClass().isArray()){
			return MethodInvoker.arrayToString(e, ", ");
		}
		return "";
	}

	public static void main(String[] args) throws Exception {
		try {
			// The class named by args[0] needs a public no-argument constructor and must implement
			// QuestionAnswer.
			QuestionAnswer es = 
				(QuestionAnswer)Class.forName(args[0]).newInstance(); 
			GenerateFile.run(es, args[1], args[2]);
		} catch(Exception e) {
			// Every failure, including missing arguments, is only printed, so the program still
			// ends normally.
			e.printStackTrace();
		}
	}
	
	private static void output(Generator.Line[] lns) {
		for(int i = 0; i < lns.length; i++) {
			// Each line is printed after its indent count of spaces.
			for(int j = 0; j < lns[i].indent; j++) System.out.print(" ");
			System.out.println(lns[i].text);
		}
	}
}

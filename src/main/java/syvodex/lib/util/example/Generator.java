package syvodex.lib.util.example;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This abstract class contains general routines and variables used by the
 * generators.
 * <p>
 * These routines format complex text for output: HTML-like markup, lists,
 * wrapped and boxed lines.
 * <p>
 */
abstract class Generator {
    /**
     * For parsing HTML code.
     */
    private static javax.xml.parsers.SAXParserFactory saxParserFactory;
    private static javax.xml.parsers.SAXParser saxParser;
    private static SAXEventHandler saxEventHandler;

    static {
        try {
            saxParserFactory = javax.xml.parsers.SAXParserFactory.newInstance();
            saxParserFactory.setValidating(false);
            saxParserFactory.setNamespaceAware(false);
            // no external entities or DTDs are resolved
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The parser and handler are made once and shared by all calls. If the factory rejects
            // any of the features, saxParser stays null.
            saxParser = saxParserFactory.newSAXParser();
            saxEventHandler = new SAXEventHandler();
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            saxParser = null;
        } catch (org.xml.sax.SAXException saxe) {
            saxParser = null;
        }
    }

    /**
     * Holds single line parameters.
     */
    public static class Line {
        /**
         * Creates new Line.
         * @param text The text of the line.
         * @param indent The number of leading spaces.
         */
        public Line(String text, int indent) {
            this.text = text;
            this.indent = indent;
        }

        /**
         * Equal lines need equal text and indent, and text must not be null here or in hashCode.
         * Example hash: text "a" (hash 97) with indent 1 gives 37*97+1 = 3590.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Line))
                return false;
            Line oth = (Line) obj;
            return oth.text.equals(this.text) && oth.indent == this.indent;
        }

        public int hashCode() {
            return 37*text.hashCode() + indent;
        }

        /**
         * Returns line ready to output.
         */
        public String getOutput() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < indent; ++i)
                sb.append(" ");
            sb.append(text);
            return sb.toString();
        }

        public String text;
        public int indent;
    }

    /**
     * The empty line.
     */
    public static final Line emptyLine = new Line("", 1);

    /**
     * Sets the maximum line length used when formatting HTML.
     * @param length The length of lines in characters.
     */
    static void setLineLength(int length) {
        // Takes effect on the next formatHTML call. The length should stay above the indent of the
        // deepest list, which is 1 plus 3 per level.
        lineLength = length;
    }

    /**
     * Catches SAX events. While the parser runs, the formatted lines are
     * added to the shared lines vector. It's not thread safe.
     */
    private static class SAXEventHandler extends DefaultHandler {
        public SAXEventHandler() {
        }

        public void startDocument() throws SAXException {
            // Each formatHTML call starts afresh, whatever the last one left behind.
            li = lp = br = was_br = false;
            list = 0;
            _indent = 1;
            _buffer.delete(0, _buffer.length());
        }

        public void endDocument() throws SAXException {
        }

        public void startElement(String namespaceURI, String sName,
                                 String qName, Attributes attrs) throws SAXException
        {
            // Text collected before a block tag opens is emitted with the current indent, so it
            // stays above the list or item that follows.
            if (mustFlush(qName) && 0 != _buffer.length()) {
                String s = _buffer.toString();
                // Whitespace-only text is left in the buffer. It adds nothing later because
                // beautify splits on whitespace.
                if (0 != s.length() && !isBlindString(s)) {
                    // A wrapped line plus its indent fills at most lineLength columns. With the
                    // default 69 and one list level (indent 4), text wraps at 65.
                    int width = lineLength - _indent;
                    String[] wrapped = beautify(s, width);
                    int i = 0;
                    while (i < wrapped.length)
                        lines.add(new Line(wrapped[i++], _indent));
                    _buffer.delete(0, _buffer.length());
                }//endof if 0 != s.length... (nonblind string)
            }//endof if must flush - we flush on not-inclusive tags
            // Each open list adds a blank line and 3 to the indent, and endElement undoes both, so
            // ul and ol tags must be balanced.
            if ("ul".equals(qName) || "ol".equals(qName)) {
                lines.add(emptyLine);
                _indent += 3;
                list++;
                was_br = false;
            } else if ("li".equals(qName)) {
                li = true;
                was_br = false;
            } else if ("br".equals(qName)) {
                br = true;
            }
            // After a br has closed, every later start tag except ul, ol and li adds a blank line.
            // Those three clear was_br before this check, so they add none.
            if (was_br) {
                lines.add(emptyLine);
            }
        }

        public void endElement(String namespaceURI, String sName,
                               String qName) throws SAXException
        {
            // Flush the text collected for block-level tags
            if (mustFlush(qName) && 0 != _buffer.length()) {
                int width = lineLength - _indent;
                // prepare puts "- " in front of an item before wrapping, so the dash counts
                // against the width.
                String s = prepare(_buffer.toString(), qName);
                String[] wrapped = beautify(s, width);
                int i = 0;
                while (i < wrapped.length)
                    lines.add(new Line(wrapped[i++], _indent));
                _buffer.delete(0, _buffer.length());
            }
            // Text inside the list was flushed above with the inner indent, before the indent is
            // reduced here.
            if ("ul".equals(qName) || "ol".equals(qName)) {
                lines.add(emptyLine);
                _indent -= 3;
                list--;
            } else if ("li".equals(qName)) {
                li = false;
                lp = false;
            } else if ("br".equals(qName)) {
                br = false;
                was_br = true;
            }
        }

        public void characters(char[] ch, int start, int length)
             throws SAXException
        {
            // The parser may deliver one text node in several chunks, so they are appended rather
            // than replaced.
            String s = new String(ch, start, length);
            _buffer.append(s);
        }

        public void error(org.xml.sax.SAXParseException e)
             throws org.xml.sax.SAXParseException
        {
            // Rethrowing makes recoverable parse errors abort the parse, and formatHTML then
            // returns an empty array. Warnings are ignored.
            throw e;
        }

        public void warning(org.xml.sax.SAXParseException e)
             throws org.xml.sax.SAXParseException
        {
        }

        /**
         * True for empty text and for text made only of spaces, tabs, newlines, carriage returns
         * or form feeds.
         */
        private static boolean isBlindString(String s) {
            StringTokenizer st = new StringTokenizer(s);
            return !st.hasMoreTokens();
        }

        private static boolean mustFlush(String qname) {
            return "html".equals(qname) ||
                    "ul".equals(qname) || "ol".equals(qname) ||
                    "li".equals(qname) || "br".equals(qname);
        }

        private static String prepare(String s, String qname) {
            if ("li".equals(qname))
                return "- " + s;
            return s;
        }

        private boolean li;
        private boolean lp = false;
        private boolean br;
        private boolean was_br;
        private int list = 0;
        /**
         * _buffer keeps data till end tag.
         */
        private StringBuffer _buffer = new StringBuffer();
        private int _indent = 1;
    }

    /**
     * Synchronized because every call shares one parser, one handler and the static lines vector.
     * The handler resets its flags and buffer when each document starts.
     */
    public static synchronized Line[] formatHTML(String s) {
        // Replace '&', '<', '>' with their HTML corresponding
        s = s.replaceAll("&", "&amp;");
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");
        // Replace quote tags
        s = s.replace('{', '<');
        s = s.replace('}', '>');
        try {
            lines.clear();
            saxParser.parse(new org.xml.sax.InputSource(
                    new java.io.StringReader(s)), saxEventHandler);
            // toArray copies the lines, so the next call's clear() leaves the returned array
            // untouched.
            return (Line[]) lines.toArray(new Line[0]);
        } catch (org.xml.sax.SAXException saxe) {
            saxe.printStackTrace();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }
        // Parse and read errors end here after the stack trace is printed, so malformed markup
        // yields an empty array rather than an exception.
        return new Line[0];
    }

    /**
     * Each class must implement this method in its own way. It usually calls
     * method in QuestionAnswer to output generated text.
     * @param qa The QuestionAnswer to write text to.
     * @param name The language to be used.
     */
    public abstract void generate(QuestionAnswer qa, String name) throws IOException;

    /*===========================================
        Miscellaneous methods
    ===========================================*/

    /**
     * Common method for all generators. It takes a string and splits it to
     * several pieces, at most 255 characters length each, joined with
     * <code>' + '</code>.
     */
    public static String to255(String s) {
        int l = s.length();
        StringBuffer sb = new StringBuffer();
        // hm is the number of 255-character pieces, rounded up. Example: 600 characters give 3
        // pieces, [0,255), [255,510) and [510,600). An empty string gives "".
        int hm = 0 == (l % 255) ? l/255 : (1 + l/255);
        for (int i = 0; i < hm; ++i) {
            // The separator closes and reopens a single-quoted literal, so the result belongs
            // inside single quotes, as in 'ab...' + 'cd...'.
            if (i > 0)
                sb.append("' + '");
            if (i < hm-1)
                sb.append(s.substring(i*255, (1 + i)*255));
            else
                sb.append(s.substring(i*255, l));
        }
        return sb.toString();
    }

    /**
     * Common method for all generators. It makes text fit inside a string
     * literal of the generated source: VB ("vb") doubles each double quote,
     * Delphi ("delphi") each single quote, and Java, C# and C++ put a
     * backslash before each backslash and double quote.
     */
    public static String escape(String s, String lang) {
        if ("vb".equals(lang))
            return s.replace("\"", "\"\"");
        if ("delphi".equals(lang))
            return s.replace("'", "''");
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Common method for all generators.
     * Beautifies a string by splitting it into several lines, padding them
     * with extra spaces between words.<br>
     * NOTE: the puprose of this method is to align text when printing and not to split
     * the very long strings in fixed substrings
     * @param s a String object
     * @param max_char_in_line  maximum number of characters in one line;
     *                          must be greater than the length of the longest
     *                          {@link java.util.StringTokenizer StringTokenizer}
     *                          token in <CODE>s</CODE>
     * @return an array of String objects g.t. shorter than
     *                          <CODE>max_char_in_line</CODE>
     *
     */
    @SuppressWarnings("unchecked")
	public static String[] beautify(String s, int max_char_in_line) {

        StringBuffer line = new StringBuffer();
        String token;

        StringTokenizer st = new StringTokenizer(s);
        Vector v = new Vector();

        while (st.hasMoreTokens()) {

            token = st.nextToken();
            //counted including the space introduced by <CODE>StringTokenizer</CODE>
            int future_length = line.length() + 1 + token.length();
            // The extra 1 is counted even for the first token, so a line holds at most
            // max_char_in_line - 1 characters before padding. An empty line takes any token, so a
            // longer one stands alone on its line.
            if (0 == line.length() || future_length < max_char_in_line) {
                if (0 != line.length())
                    line.append(' ');
                line.append(token);

            } else {// let fit the line !

                // Padding widens the line to exactly max_char_in_line. It doubles spaces while
                // walking left from the end, turns at position 0 and walks right, and stops after
                // the second turn. A line without spaces stays unpadded.
                if (line.length() < max_char_in_line) {

                    int pos = -1 + line.length();
                    // In addition,  change direction of padding
                    // in order to avoid writing always
                    // beyond the last word ;-) !

                    int change_direction = -1;
                    int how_many_times = 0;// how many direction changes
                    while ((how_many_times < 2) && (line.length() < max_char_in_line)) {
                        if ((' ' == line.charAt(pos)) && (line.length() < max_char_in_line)) {
                            line.insert(pos, ' ');
                            // walking right, step over the space just inserted
                            if (0 < change_direction) pos++;
                        }
                        // then change direction

                        if ((0 == pos) || ((0 != how_many_times) && (pos == -1 + line.length()))) {
                            change_direction = -change_direction;
                            how_many_times += 1;
                        }
                        pos += change_direction;
                    }
                }
                v.add(line.toString());
                /// reinitialize line
                line.delete(0, line.length());
                line.append(token);
            }
        }
        // The last line is never padded. Empty input still yields one element, "", which callers
        // rely on when they read bl[0].
        v.add(line.toString());
        return (String[])v.toArray(new String[0]);
    }

    /**
     * Common method for all generators. It extracts a list of methods
     * or method arguments, separated with some separator and returns
     * them also as array of strings.
     */
    public static String[] beautifyMethod(String ms, String lang) {

    String sep = "";

	// for java the items are separated with ','
    	if ("java".equals(lang))
		sep = ",";

        // With an empty separator set, StringTokenizer returns the whole non-empty string as one
        // token. Tokens are not trimmed, so "int a, int b" gives "int a" and " int b". Empty input
        // gives an empty array.
        StringTokenizer st = new StringTokenizer(ms, sep);
        Vector v = new Vector();
        while (st.hasMoreTokens())
             v.add(st.nextToken());
        return (String[])v.toArray(new String[0]);
    }

    /**
     * Formats a text into lines.<br>
     * Substrings between <CODE>@ol@</CODE> and <CODE>@/ol@</CODE> are formatted
     * as lists: the items separated by <CODE>@li@</CODE> are wrapped at 50
     * characters and indented, and the list is surrounded by blank lines.
     * The rest of the text is wrapped at 70 characters.
     */
    @SuppressWarnings("unchecked")
	protected static String[] formatString(String s)
         throws StringIndexOutOfBoundsException
    {
        Vector lp = new Vector();//  left pointer
        Vector rp = new Vector();// right pointer
        int k=-1;// index
        while (true) {
            // Each @ol@ is paired with the first @/ol@ after it. A missing @/ol@ stores -1, and
            // the substring calls below then throw StringIndexOutOfBoundsException.
            k = s.indexOf("@ol@", 1 + k);
            if (-1 == k) break;
            lp.add(new Integer(k));
            rp.add(new Integer(s.indexOf("@/ol@", 1 + k)));
        }
        // split the text into list and non-list substrings
        Vector sv = new Vector();
        if (0 == lp.size()) {
            sv.add(s);
        } else {
            int[] left = new int[lp.size()];
            int i = 0;
            while (i < left.length) {
                left[i] = ((Integer)lp.get(i)).intValue();
                i += 1;
            }
            int[] right = new int[rp.size()];
            int r = 0;
            while (r < right.length) {
                right[r] = ((Integer)rp.get(r)).intValue();
                r += 1;
            }
            // Note that  left.length = right.length !
            //-// head of the string s ( the delimitor is the first "@ol@"
            sv.add(s.substring(0, left[0]));
            for (int num = 0; num < left.length; ++num) {
                // put  "@ol@ ..." up to "@/ol@"
                sv.add(s.substring(left[num], right[num]));
                // put all what is beetwen  "@/ol@" and "@ol@"
                // but not for the last encountered "@ol@"
                if (num < -1 + left.length) {
                    // 5 is the length of "@/ol@", so the closing marker is dropped. List pieces
                    // keep their leading "@ol@".
                    sv.add(s.substring(5 + right[num], left[1 + num]));
                }
            }
            // tail string
            sv.add(s.substring(5 + right[-1 + right.length], s.length()));
        }
        String[] ss = (String[])sv.toArray(new String[0]);
        sv.clear();
        // walk the substrings and format the list ones
        for (int i = 0; i < ss.length; ++i) {
            //-// delimitor identified above
            if ((4 <= ss[i].length()) && (ss[i].substring(0, 4).equals("@ol@"))) {
                // insert blank line before @ol@
                sv.add("");
                // wrap each item of the list, indent its first line with 3
                // blanks and the following ones with 5 blanks
                k=-1;
                while (true){
                    // Text between @ol@ and the first @li@ is skipped, and 4 skips the "@li@"
                    // marker. Example: "@ol@@li@a@li@b" gives the items "a" and "b".
                    k = ss[i].indexOf("@li@", 1 + k);
                    int kk = ss[i].indexOf("@li@", 1 + k);
                    if (-1 == kk) break;
                    // long items of a list (@li@ ...  @li@) will be splited by "beautify"
                    String[] bl = beautify(ss[i].substring(4 + k, kk), 50);
                    sv.add("   " + bl[0]);// first line of the item
                    int j = 1;
                    while (j < bl.length) {
                        // following lines are indented with 5 blanks
                        sv.add("     " + bl[j++]);
                    }
                }//...the remaining
                // the last item, from the last @li@ to the end
                String[] bl = beautify(ss[i].substring(4 + k), 50);
                // first line of the item
                sv.add("   " + bl[0]);
                int j = 1;
                while (j < bl.length) {
                    // indent with 5 blanks
                    sv.add("     " + bl[j++]);
                }
                // insert blank line
                sv.add("");
            } else {
                String[] bl = beautify(ss[i], 70);
                int j = 0;
                while (j < bl.length)
                    sv.add(bl[j++]);
            }
        }
        ss = (String[])sv.toArray(new String[0]);
        return ss;
    }

    /*=====================================================
        Result conversion methods
    =====================================================*/
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(char c) { return "" + c; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(byte b) { return "" + b; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(short s) { return "" + s; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(int i) { return "" + i; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(long l) { return "" + l; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(float f) { return "" + f; }
    /**
     * Converts a value to a string.
     * @return Result of implementation to be shown to user.
     */
    public static String getResult(double d) { return "" + d; }
    /**
     * Gives result after invocation of some function.
     * @param array Result of <code>invoke()</code> method. It may be an array
     * of primitives.
     * @return The array elements delimited with commas, or an empty string
     * if the argument is not an array.
     */
    public static String getResult(Object array) {
        // null is not accepted, since getClass() throws NullPointerException. Non-array objects
        // give "".
        return (array.getClass().isArray() ?
                MethodInvoker.arrayToString(array, ", ") : "");
    }

    /**
     * Prints the indentation of each line to standard output.
     * @param lines The lines to print.
     */
    private static void outputHTML(Line[] lines) {
        for (int i = 0; i < lines.length; ++i)
            for (int j = 0; j < lines[i].indent; ++j)
                System.out.print(" ");
    }

    /**
     * Wraps lines of text in a border made of <code>bch</code>.
     */
    public static String[] boxText(String[] lines, String bch) {
        // get the length of the string to be marked
        int maxLength = -1;
        for (int i = 0; i < lines.length; ++i)
            maxLength = maxLength < lines[i].length() ? lines[i].length() : maxLength;
        // build the upper border
        StringBuffer sb = new StringBuffer();
        // The border spans the widest line plus 4, for a border character and a blank on each
        // side. Example: lines "ab" and "abcd" with "*" give "********" and "* ab   *". Alignment
        // holds only for a one-character bch. An empty lines array gives two borders of 3
        // characters.
        for (int i = 0; i < maxLength + 4; ++i) sb.append(bch);
        String upperBorder = sb.toString();
        // insert the border characters and blanks
        String nbl[] = new String[2 + lines.length];
        for (int i = 0; i < lines.length; ++i) {
            // there is a blank before and after
            nbl[1+i] = bch + " " + lines[i];
            // and ending blanks
            int n = maxLength - lines[i].length();
            for (int j = 0; j < n; ++j)
                nbl[1+i] += " ";
            nbl[1+i] += " " + bch;
        }
        nbl[0] = upperBorder;
        nbl[1 + lines.length] = upperBorder;
        return nbl;
    }

    /**
     * Puts a line of dashes above and below text lines.
     */
    public static String[] doubleLine(String[] lines) {
        // get the length of the string to be marked
        int maxLength = -1;
        for (int i = 0; i < lines.length; ++i)
            maxLength = maxLength < lines[i].length() ? lines[i].length() : maxLength;
        // build the upper border
        String bch = "-";
        StringBuffer sb = new StringBuffer();
        // Borders are as long as the widest line. An empty lines array gives two empty strings.
        for (int i = 0; i < maxLength; ++i) sb.append(bch);
        String upperBorder = sb.toString();
        // copy the lines between the borders
        String nbl[] = new String[2 + lines.length];
        for (int i = 0; i < lines.length; ++i) {
            nbl[1 + i] = lines[i];
        }
        nbl[0] = upperBorder;
        nbl[1 + lines.length] = upperBorder;
        return nbl;
    }

    /*===========================================
        PRIVATE DATA SECTION
    ===========================================*/
    /**
     * Line length.
     */
    private static int lineLength = 69;

    /**
     * Formatted lines collected by SAXEventHandler during formatHTML().
     */
    private static Vector lines = new Vector();
};

/*
 * Builds the source of a Visual Basic console module that replays the examples of a QuestionAnswer
 * and prints their inputs and results, then writes it to "<name>Client.vb" in the given directory.
 * generate collects everything in one StringBuffer in output order: imports, one instance per
 * distinct example short name, a centred boxed heading, an optional overview, and then one block
 * per non-parameter example with description, method signature, question, parameter listing, call
 * statements and answer. printCall writes each VB call statement, and the parameter-call examples
 * sharing an id are written ahead of the call that uses them. The VB helpers Double2String,
 * displayArray and display2DArray are appended after Main because the generated result-printing
 * lines call them. beautify2DArray splits array text at closing braces so that both the generator
 * and display2DArray can lay out one row per line.
 */
package syvodex.lib.util.example;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Extends Generator by methods to print a VB console client 
 * for solving all examples from a given XML file. 
 */
public class VBXMLGenerator extends Generator {

	/**
	 * Writes a VB console client used to test all examples in 
	 * the XML file by creating objects of all used classes and calling all methods 
	 * with all examples. The result value of the method call is written to the console.
	 *
	 * @param qa QuestionAnswer that contains all examples for the method calls and the algorithm defined.
	 * @param path Directory to which the client code is written.
	 */
	 public void generate(
		QuestionAnswer qa,
		String path)
		throws IOException {

		// Holds the example ids whose parameter calls have already been written, so each id's
		// parameter calls appear once even when several examples share that id; with natural
		// ordering, a null id passed to contains would throw NullPointerException.
		TreeSet alreadyDisplayedCalls 
            = new TreeSet();
		Example exa[] = qa.getExamples();
		String clsName = qa.getName();

		StringBuffer main = new StringBuffer();

		main.append( "Imports System\n" );
		main.append( "Imports Microsoft.VisualBasic\n" );
		main.append( "Imports SyvoDex.Lib.Util.Example\n" );
        // The cast assumes imports() maps "net" to a List; the namespace gets its own Imports line
        // only when that list lacks it, so it is never imported twice.
        if (!((List)qa.imports().get( "net" )).contains( qa.getNamespace() ) )
		  main.append( "Imports " + qa.getNamespace() + "\n" );
        for (Iterator netIt = ((List)qa.imports().get( "net" )).iterator(); netIt.hasNext();  )
          main.append( "Imports " + netIt.next() + "\n" );
		main.append( "\nModule " + clsName + "Client\n" );

		main.append( "   Sub Main()\n" );
		     // Create objects for used classes
		     // read shortNames of examples
		main.append( "      ' used components\n" );
		// The TreeSet removes duplicate short names and sorts them, so each component gets exactly
		// one Dim line, in alphabetical order; examples without a short name add nothing.
		TreeSet shortNames = new TreeSet();
		for (int i = 0; i < exa.length; ++i) {
           String shName = exa[i].getShortName();
           if (null != shName)
               shortNames.add( shName );
		}
		       // add classes
		String businessClassShName = qa.getBusinessClassShName();
		Iterator iter = shortNames.iterator();
		while (iter.hasNext() ) {
			Object name = iter.next();
			// Only the business class is qualified with the namespace; every other class name is
			// written as given and must be resolvable through the Imports lines above.
			if (name.toString().equals( businessClassShName ) )
				main.append( "      Dim instanceOf" + name + " As " + qa.getNamespace() + "." + name + " = New " + qa.getNamespace() + "." + name + "\n" );
			else
				main.append( "      Dim instanceOf" + name + " As " + name + " = New " + name + "\n" );
		}
		main.append( "      '\n" );

		   // Display: Heading
		main.append( "      System.Console.WriteLine( \" \" )\n" );
		main.append( "      System.Console.WriteLine( \" \" )\n" );
		main.append( "      System.Console.WriteLine( \" \" )\n" );
        String[] lines = 
            Generator.boxText( 
                beautify( 
                    clsName + " Console Client Example", 
                    70 ),
                "#" );
        // Centres the box within 80 columns: a 50-character first line gives (80 - 50) / 2 = 15
        // leading spaces, and a line wider than 80 gives a negative offset, so the loop adds no
        // spaces.
        int offset = ( 80 - lines[ 0 ].length() ) / 2;
        String ols = "";
        for (int i = 0; i < offset; ++i )  ols += ' ';
        for (int i = 0; i < lines.length; ++i )
    		main.append( 
                "      System.Console.WriteLine( \" " + ols + lines[ i ] + "\" )\n" );
		main.append( "      System.Console.WriteLine( \" \" )\n" );
		// The overview heading and body are emitted only for a non-empty overview.
		if (0 < qa.getOverview().length()) {
            lines = 
              Generator.doubleLine( new String[]{ "Overview" } );
            for (int i = 0; i < lines.length; ++i )
                main.append( 
                    "      System.Console.WriteLine( \" " + lines[ i ] + "\" )\n" );
    		main.append( "      System.Console.WriteLine( \" \" )\n" );
            // display html
            try {
                // The {html} markers wrap the text for formatHTML; if formatting or escaping
                // throws StringIndexOutOfBoundsException, the remaining overview lines are skipped
                // and generation goes on.
                Line[] html = formatHTML( "{html}" + qa.getOverview() + "{/html}" );
                for (int i = 0; i < html.length; ++i  )
                    main.append(  "      System.Console.WriteLine( \"   " + escape( html[i].getOutput(), "vb" ) + "\" )\n" );
            }
            catch (StringIndexOutOfBoundsException sioe) {
                // malformed html is not displayed
            }
              
       		main.append( "      System.Console.WriteLine( \" \" )\n" );
		}
        
		main.append( "      System.Console.WriteLine( \" Press ENTER or SPACE to scroll down.\" )\n" );
		main.append( "      System.Console.WriteLine( \" \" )\n\n" );
		// Parameter-call examples get no block of their own; they are emitted only through
		// printCall, next to the example that has the same id.
		for (int i = 0; i < exa.length; ++i) {
            // drop all exa[i] which 
            // represent parameter calls !!
			if (!exa[i].isParamCall()) {

				String methodName;
				methodName = capitalize( exa[i].getMethodName() );
				String[] values = exa[i].getParamValues();
                String[] displayValues = exa[i].getParamTexts();
				String[] names = exa[i].getParamNames();
				Type[] types = exa[i].getParamTypes();
				boolean[] isRef = exa[i].getIsRef();

				// display heading, description, tested method and parameters
				if (!exa[i].isParamCall()) {

					// display heading+description
					main.append( "      System.Console.WriteLine( \" \" )\n" );
					main.append( "      System.Console.WriteLine( \" \" )\n" );
                    lines = 
                        boxText( 
                            beautify( 
                                exa[i].getExampleDesc(), 
                                70 ),
                            "+" );
                    for (int m = 0; m < lines.length; ++m )
            			main.append( "      System.Console.WriteLine( \"" + escape( lines[ m ], "vb" ) + "\" )\n" );

			         main.append( "      System.Console.WriteLine( \" \" )\n" );
			         main.append( "      System.Console.WriteLine( \" Within this example we test the following method:\" )\n" );
			         main.append( "      System.Console.WriteLine( \" \" )\n" );
					String[] cnlines 
                        = beautifyMethod( 
                            MethodInvoker.methodString( 
                                exa[i].getMethodName(), 
                                exa[i].getParamTypes(), 
                                exa[i].getParamNames() ),
                            "java");
					// Continuation lines of the signature are indented by the method name length
					// plus 3, plus the two spaces in the literal, so "add" gives 8 spaces; every
					// line but the last gets its comma back.
					int shift = 3 + exa[i].getMethodName().length();
					StringBuffer bshift = new StringBuffer();
					for (int m = 0; m < shift; m++)
						bshift.append( ' ' );
					main.append( "      System.Console.WriteLine( \"    " + cnlines[0] );
					if (cnlines.length > 1 )
						main.append( ",\" )\n" );
					else
						main.append( "\" )\n" );
					for (int m = 1; m < cnlines.length; m++)
						if (m < cnlines.length - 1)
							main.append( "      System.Console.WriteLine( \"  " + bshift.toString() + cnlines[m] + ",\" )\n" );
						else
							main.append( "      System.Console.WriteLine( \"  " + bshift.toString() + cnlines[m] + "\" )\n" );
					       main.append( "      System.Console.WriteLine( \" \" )\n" );

					// The question section is written only when the question text is non-empty,
					// and formatting errors drop the rest of it.
					if (0 < exa[i].getQuestion().length()) {
                        lines = 
                          Generator.doubleLine( 
                            new String[]{ "Question:" } );
                        for (int x = 0; x < lines.length; ++x )
                            main.append( 
                                "      System.Console.WriteLine( \" " + lines[ x ] + "\" )\n" );
                		main.append( "      System.Console.WriteLine( \" \" )\n" );
                        // display html
                        try {
                            Line[] html = formatHTML( "{html}" + exa[i].getQuestion() + "{/html}" );
                            for (int x = 0; x < html.length; ++x  )
                                main.append(  "      System.Console.WriteLine( \"    " + escape( html[x].getOutput(), "vb" ) + "\" )\n" );
                            }
                        catch (StringIndexOutOfBoundsException sioe)
                        { }
                       		main.append( "      System.Console.WriteLine( \" \" )\n" );
					}

                    lines = 
                        Generator.doubleLine( 
                            new String[]{ "Parameter values required to solve this problem:" } );
                    for (int x = 0; x < lines.length; ++x )
					    main.append( 
                            "      System.Console.WriteLine( \" " + lines[ x ] + "\" )\n" );
    				main.append( "      System.Console.WriteLine( \" \" )\n" );

					// By-reference parameters are printed raw, without escaping. The rest are
					// printed escaped, except arrays, which are rebuilt from their display text
					// and laid out by dimension; arrays of any other dimension produce no line.
					for (int y = 0; y < values.length; ++y) 
						if (!isRef[y]) {
						Class cls = Example.getClass( types[y] );
						if (null != cls) {
							if (cls.isArray() ) {
								//display Array
								Class arrType = cls;

								// For text like {{1, 2}, {3, 4}}, beautify2DArray yields "{{1, 2"
								// and ", {3, 4". The first is printed as is, the second loses its
								// leading ", " through substring(2) and is indented, and the
								// braces are put back as "}," and "}}". A lone one-character
								// fragment means an empty array and prints "{ }".
								if (2 == MethodInvoker.getArrayDimensionFromClass(arrType)) 
								{
									// display two dimensional array
									// Later rows of the 2D display are indented by the parameter
									// name length.
									String blank = "      ";
									for (int m = 0; m < names[y].length(); ++m)
										blank += " ";
									// A failure while building or formatting the array is reported
									// by stack trace, and generation continues with the next
									// parameter.
									try {
										Object arr =
											MethodInvoker.initArray( 
											arrType.getComponentType(), 
                                            displayValues[y] );
										main.append( "      System.Console.WriteLine( \"    " + names[y] + " = ");
										String[] array 
                                            = beautify2DArray( 
											escape( MethodInvoker.arrayToString( arr, ", " ), "vb" ) );
										if (array.length == 1 && array[0].length() == 1 )
											main.append( "{ }\" )\n" );
										else
											for (int m = 0; m < array.length; ++m) {
												if (m != 0)
													main.append( "      System.Console.WriteLine( \" " + blank + array[m].substring( 2 ) );
												else
													main.append( array[m] );
												if (m != array.length - 1)
													main.append( "},\" )\n" );
												else
													main.append( "}}\" )\n" );
											}

									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (1 == MethodInvoker.getArrayDimensionFromClass(arrType)) {
									try {
										Object arr = 
											MethodInvoker.initArray( 
											arrType.getComponentType(), 
											displayValues[y] );
										main.append( "      System.Console.WriteLine( \"    " + names[y] + " = ");
										main.append( escape( MethodInvoker.arrayToString( arr, ", " ), "vb" ) );
										main.append( "\" )\n" );
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else
								main.append( "      System.Console.WriteLine( \"    " + names[y] + " = " + escape( displayValues[y], "vb" ) + "\" )\n" );
						} else
							main.append( "      System.Console.WriteLine( \"    " + names[y] + " = " + escape( displayValues[y], "vb" ) + "\" )\n" );
					} else
						main.append( "      System.Console.WriteLine( \"    " + names[y] + " = " + displayValues[y] + "\" )\n" );
				}
			// Gathers this example's call statements, parameter calls first and then the tested
			// call, before they are appended to the module.
			StringBuffer tmp = new StringBuffer();
			// On the first occurrence of an id, every parameter-call example with the same id is
			// scanned for and printed into tmp ahead of the tested call, so their statements come
			// first in the generated Main.
			if (!alreadyDisplayedCalls.contains( exa[ i ].getExampleId() ) ) {
				String cid = exa[i].getExampleId();
				alreadyDisplayedCalls.add( cid );
				for (int h = 0; h < exa.length; h++)
					if (exa[h].isParamCall())
						if (exa[h].getExampleId().equals( cid ) )
							printCall(
								exa,
								exa[h],
								capitalize( exa[h].getMethodName() ),
								exa[h].getParamValues(),
								exa[h].getParamTexts(),
								exa[h].getParamNames(),
								exa[h].getParamTypes(),
								exa[h].getIsRef(),
								tmp );
			}
			printCall( 
              exa, exa[ i ], methodName, values, displayValues, names, types, isRef, tmp );
			main.append( tmp.toString() );

			// The answer section is written for every return type except void; an unresolvable
			// return type (null class) still gets the expected answer text but no printed result.
			if (!exa[i].isParamCall() 
                && !void.class.equals( Example.getClass( exa[i].getReturnType() ) ) ) {
				main.append( "      System.Console.WriteLine( \" \" )\n" );
                lines = 
                    Generator.doubleLine( 
                        new String[]{ "Answer evaluated:" } );
                for (int x = 0; x < lines.length; ++x )
    				main.append( 
                        "      System.Console.WriteLine( \" " + lines[ x ] + "\" )\n" );
				main.append( "      System.Console.WriteLine( \" \" )\n" );
                lines 
                    = beautify( exa[i].getAnswer(), 70 );
                for (int m = 0; m < lines.length; ++m )
					main.append( "      System.Console.WriteLine( \"    " + escape( lines[m], "vb" ) + "\" )\n" );
				main.append( "      System.Console.WriteLine( \" \" )\n" );
                Class rcls
                    = Example.getClass( exa[ i ].getReturnType() );
                // Array results go to display2DArray when two-dimensional and to displayArray
                // otherwise. float and double results go through Double2String, and VB identifiers
                // are case-insensitive, so "double2String" resolves to it. Any other result is
                // printed directly.
                if (null != rcls && !void.class.equals( rcls )) {
                    if (rcls.isArray()) {
                        if (2 
                         == MethodInvoker.getArrayDimensionFromClass( 
                            rcls ) )
    						main.append( "      display2DArray( " + exa[i].getCallId() + " )\n" );
                        else
    						main.append( "      displayArray( " + exa[i].getCallId() + " )\n" );
                    }
                    else {
                        String rs = "";
                        if (float.class.equals( rcls )
                         || double.class.equals( rcls ))
                            rs = "double2String( " + exa[ i ].getCallId() + " )";
                        else
                            rs = "" + exa[ i ].getCallId() + "";
    					// Write followed by WriteLine puts the evaluated result on the same line,
    					// after seven spaces.
    					main.append( "      System.Console.Write( \"       \"  )\n" );
                        main.append( "      System.Console.WriteLine( " + rs + " )\n" );
                    }
                }
				main.append( "      System.Console.WriteLine( \" \" )\n" );
				main.append( "\n" );
			} 
			else {
				main.append( "\n" );
			}
			}// end if ( !exa[ i ].isParamCall() )
		}// end for exa.length

		// The closing note is boxed with '-' and centred in 80 columns the same way as the
		// heading.
		main.append( "      System.Console.WriteLine( \" \" )\n" );
        lines = 
            Generator.boxText( 
                beautify( 
                    "Please scroll up to the top of the console to view the examples", 
                    70 ),
                "-" );
        offset = ( 80 - lines[ 0 ].length() ) / 2;
        ols = "";
        for (int i = 0; i < offset; ++i )  ols += ' ';
        for (int i = 0; i < lines.length; ++i )
		  main.append( 
            "      System.Console.WriteLine( \" " + ols + lines[i] + "\" )\n" );

		main.append( "      System.Console.WriteLine( \" \" )\n" );

		main.append( "   End Sub\n\n" );

        // Double2String returns NaN, the infinities, Double.MinValue and Double.MaxValue
        // unchanged. Any other value keeps four decimals: Int floors, so 3.14159 gives frac
        // 0.14159 and frac4 = Int(1415.9) / 10000 = 0.1415, returning 3.1415, while -2.5 gives Int
        // = -3 and frac 0.5, returning -2.5.
        main.append( "   Function Double2String(ByVal d As Double) As String\n" );
        main.append( "      If (System.Double.IsNaN(d)) Then\n" );
        main.append( "          Double2String = d.ToString()\n" );
        main.append( "          Exit Function\n" );
        main.append( "      End If\n" );
        main.append( "      If (System.Double.IsNegativeInfinity(d)) Then\n" );
        main.append( "          Double2String = d.ToString()\n" );
        main.append( "          Exit Function\n" );
        main.append( "      End If\n" );
        main.append( "      If (System.Double.IsPositiveInfinity(d)) Then\n" );
        main.append( "          Double2String = d.ToString()\n" );
        main.append( "          Exit Function\n" );
        main.append( "      End If\n" );
        main.append( "      If (d = Double.MinValue) Then\n" );
        main.append( "          Double2String = d.ToString()\n" );
        main.append( "          Exit Function\n" );
        main.append( "      End If\n" );
        main.append( "      If (d = Double.MaxValue) Then\n" );
        main.append( "          Double2String = d.ToString()\n" );
        main.append( "          Exit Function\n" );
        main.append( "      End If\n" );
        main.append( "      Dim frac As Double = d - Int(d)\n" );
        main.append( "      Dim frac4 As Double = Int(frac * 10000) / 10000.0\n" );
        main.append( "      Double2String = (Int(d) + frac4).ToString()\n" );
        main.append( "      Exit Function\n" );
        main.append( "   End Function\n\n" );

		// displayArray prints "{a, b}" after five spaces, with each element through Double2String
		// and no newline of its own; the following WriteLine in Main ends the line.
		main.append( "   Sub displayArray(ByVal a As Double())\n" );
		main.append( "      System.Console.Write(\"     {\")\n" );
		main.append( "      For I As Integer = 0 To -1 + a.Length\n" );
		main.append( "         System.Console.Write(Double2String(a(I)))\n" );
		main.append( "         If (I < -1 + a.Length) Then System.Console.Write(\", \")\n" );
		main.append( "      Next I\n" );
		main.append( "      System.Console.Write(\"}\")\n" );
		main.append( "   End Sub\n\n" );

		// display2DArray opens the first row with "{{" and later rows with "{" one column further
		// in; rows are joined by "," and a newline, and the last row ends with "}}". For example,
		// {{1, 2}, {3, 4}} prints "     {{1, 2}," and then "      {3, 4}}".
		main.append( "   Sub display2DArray(ByVal a As Double()())\n" );
		main.append( "      For I As Integer = 0 To -1 + a.Length\n" );
		main.append( "         If (I = 0) Then\n" );
		main.append( "            System.Console.Write(\"     {{\")\n" );
		main.append( "         Else\n" );
		main.append( "            System.Console.Write(\"      {\")\n" );
		main.append( "         End If\n" );
		main.append( "         For J As Integer = 0 To -1 + a(I).Length\n" );
		main.append( "            System.Console.Write(Double2String(a(I)(J)))\n" );
		main.append( "            If (J < -1 + a(I).Length) Then\n" );
		main.append( "               System.Console.Write(\", \")\n" );
		main.append( "            Else\n" );
		main.append( "               System.Console.Write(\"}\")\n" );
		main.append( "               End If\n" );
		main.append( "         Next J\n" );
		main.append( "         If (I < -1 + a.Length) Then\n" );
		main.append( "            System.Console.Write(\",\")\n" );
		main.append( "            System.Console.WriteLine()\n" );
		main.append( "            Else\n" );
		main.append( "               System.Console.Write(\"}\")\n" );
		main.append( "            End If\n" );
		main.append( "      Next I\n" );
		main.append( "   End Sub\n" );

		main.append( "End Module\n\n" );
		// write client module to file.
		FileOutputStream file = 
			new FileOutputStream(
				   path 
                + System.getProperty( "file.separator" ) 
                + qa.getName() + "Client.vb" );
		// getBytes uses the platform default charset, so non-ASCII text in the examples is encoded
		// in that charset.
		file.write( main.toString().getBytes() );
		file.flush();
		file.close();
	}// end generate()

    /**
     * Appends one VB call statement to the given buffer. Its left side depends on the kind of
     * call: business-class calls go through instanceOf<short name>, other methods through the
     * example's instance name, and constructors through New. A non-void call declares Dim
     * <callId>, and the raw type name is used when the return class cannot be resolved. Each
     * argument then follows on its own continued line.
     */
    private void printCall( 
      Example[] exa,
      Example exa_i,
      String methodName, 
      String values[], 
      String displayValues[],
	  String names[], 
	  Type types[], 
	  boolean isRef[], 
	  StringBuffer main) 
    {
		// The comment, if any, is wrapped at 70 characters and emitted as VB ' comment lines above
		// the call.
		if (!"".equals( exa_i.getComment() )) {
			String comment = exa_i.getComment();
            String lines[] = beautify( comment, 70 );
            for (int m = 0; m < lines.length; ++m )
                main.append( "      ' " + lines[ m ] + "\n" );
		}
		String s = "";
		if (exa_i.isBusinessClass()) {
			Class retCls = Example.getClass( exa_i.getReturnType() );
			if( void.class.equals( retCls ) )
				s = "      instanceOf" + exa_i.getShortName() + "." + methodName + "( _";
            else {
                String clsName = null == retCls ? exa_i.getReturnType().name :  MethodInvoker.getLanguageSpecificTypeName( retCls, "vb" );
				s = "      Dim " + exa_i.getCallId() + " As " + clsName + " = instanceOf" + exa_i.getShortName() + "." + methodName + "( _";
            }
		} else {
			if (!exa_i.isConstructor()) {
				Class retCls = Example.getClass( exa_i.getReturnType() );
				if ( void.class.equals( retCls ) )
					s = "      " + exa_i.getInstanceName() + "." + methodName + "( _";
                else
                {
                    String clsName = null == retCls ? exa_i.getReturnType().name : MethodInvoker.getTypeString( retCls );          
					s = "      Dim " + exa_i.getCallId() + " As " + clsName + " = " + exa_i.getInstanceName() + "." + methodName + "( _";
                }
			} else
				s = "      Dim " + exa_i.getCallId() + " As " + methodName + " = new " + methodName + "( _";
		}
		main.append( s );

		// Each argument starts a new line indented nine spaces and is separated from the next by
		// ", _", the VB line continuation.
		for (int i = 0; i < names.length; i++) {
			main.append( "\n         " );

			if (!isRef[i]) {
				Class cls = Example.getClass( types[i] );
				if (null == cls) {
                    main.append( displayValues[ i ] );
                }
				else if (cls.isArray()) {
					// If building the array fails, arrinit stays empty and nothing is written for
					// this argument.
					String arrinit = "";
					try {
						Object a 
                            = MethodInvoker.initArray( 
							cls.getComponentType(), 
                            displayValues[ i ] );
						arrinit 
                            = MethodInvoker.arrayInitString( 
							a, 
							"vb" );
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (1 == MethodInvoker.getArrayDimensionFromClass( cls ) ) {
						main.append( arrinit );
					} else {
						// Only the length of blanks is used: dots holds that many spaces, so later
						// rows of a 2D initializer line up past "new <type>  ".
						String blanks 
                            = "         new " + MethodInvoker.getLanguageSpecificTypeName( cls, "vb" ) + "  ";
						StringBuffer dots = new StringBuffer( "" );
						for (int k = 0; k < blanks.length(); k++)
							dots.append( " " );
						String[] array = beautify2DArray( arrinit );
						// A single fragment ending in '{' is closed with " }" instead of taking
						// the row-by-row layout.
						if (1 == array.length && '{' == array[0].charAt( array[0].length() - 1 ) )
							main.append( array[0] + " }" );
						else
							for (int k = 0; k < array.length; k++) {
								if (k != 0) {
									main.append( dots + array[k].substring( 2 ) );
								} else
									main.append( array[k] );
								if (k != array.length - 1)
									main.append( "}, _\n" );
								else
									main.append( "}}" );
							}
					}
				} else {
					main.append( displayValues[ i ] );
                    // A double or float whose source text has no '.' gets ".0" appended to its
                    // display text, so "5" is written as 5.0; the check reads values[i] but the
                    // output uses displayValues[i].
                    if ( double.class.equals( cls )
                        && -1 == values[ i ].indexOf ( '.' ) )
                        main.append( ".0" );
                    if ( float.class.equals( cls )
                        && -1 == values[ i ].indexOf ( '.' ) )
                        main.append( ".0" );

                }
			} else
				main.append( displayValues[i] );
			if (i != names.length - 1)
				main.append( ", _" );
		}
		// With arguments, the last one ends in " _" so that ")" can sit on its own line; without
		// arguments, "( _" already continues the line, so only a newline precedes ")". Two
		// arguments a and b give "( _", "a, _", "b _", ")".
		if (0 != names.length)
			main.append( " _\n      )\n" );
		else
			main.append( "\n      )\n" );
	}

	/**
	 * Returns null or the empty string unchanged; otherwise upper-cases only the first character,
	 * so "getValue" becomes "GetValue".
	 */
	private static String capitalize(String s) {
		if (null == s || 0 == s.length())
			return s;
		return "" + Character.toUpperCase( s.charAt( 0 ) ) + s.substring( 1 );
	}

    /**
     * Splits at every '}'. StringTokenizer skips empty tokens, so "{{1, 2}, {3, 4}}" yields "{{1,
     * 2" and ", {3, 4", and "{}" yields just "{". Callers strip ", " from later fragments and add
     * the braces back.
     */
    public static final String[] beautify2DArray(String shortName ) {
        String sep = "}";
        StringTokenizer st = new StringTokenizer( shortName, sep );
        Vector vecArrays = new Vector();
        while (st.hasMoreTokens()) {
            vecArrays.add( st.nextToken() );
        }
        return (String[]) vecArrays.toArray( new String[ 0 ] );
    }


	/**
	 * Prints a 2D array to standard output in the same row layout as the generated VB code, with
	 * indent placed before every row after the first; an array printed as "{}" shows as "{ }".
	 */
	public static final void display2DArray(String indent, Object a) {
        String[] array = 
            beautify2DArray( MethodInvoker.arrayToString( a, ", " ) );
        if (1 == array.length && 1 == array[0].length())
            System.out.println( "{ }" );
        else
            for (int m = 0; m < array.length; ++m  ) { 
                if (m != 0 )
                    System.out.print( indent + array[m].substring( 2 ) );
                else
                    // the first line drops the leading character of the indent
                    System.out.print( indent.substring(1) + array[m] );
                if (m != array.length - 1 )
                    System.out.println( "},"  );
                else
                    System.out.println( "}}"  );
            }
    }

}// end VBXMLGenerator

/*
 * Builds the source text of a C# console program that walks through the examples of a
 * QuestionAnswer object, then writes it to "<name>Client.cs" under the given directory. generate
 * appends the using directives and a Main method that creates one component object per distinct
 * short name and prints a centred title and an optional overview. For each visible example it
 * prints the description, the method signature, the question and the parameter values, then the
 * call statements built by printCall, and for non-void results an answer section. Hidden parameter
 * calls are not shown on their own; they are printed, grouped by example id, just before the first
 * visible example with that id. After the examples come a footer and three C# helpers
 * (double2String, displayArray, display2DArray), which the generated answer lines call.
 */
package syvodex.lib.util.example;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class CSGenerator extends Generator {

	public void generate( QuestionAnswer qa, String path ) throws IOException {
		// Example ids whose hidden parameter calls have already been emitted, so a second visible
		// example with the same id does not repeat them.
		TreeSet eIds = new TreeSet();		
		Example[] examples = qa.getExamples();
		
		String clsName = qa.getName();
		
	 	StringBuffer sb = new StringBuffer();
	
	 	sb.append( "using System;\n" );
	 	sb.append( "using SyvoDex.Lib.Util.Example;\n\n" );
	 	// The namespace gets its own using directive only when the "net" import list does not
	 	// already contain it, so it is never written twice.
	 	if ( !((List)qa.imports().get("net")).contains( qa.getNamespace() ) ) {
	 		sb.append( "using " + qa.getNamespace() + ";\n" );
	 	}
		Iterator it = ((List)qa.imports().get("net")).iterator();
		while ( it.hasNext() ) {
			sb.append( "using " + it.next() + ";\n" );
		}
		sb.append( "\n" );
		
	 	sb.append( "public class " + clsName + "Client {\n" );
		sb.append( "   public static void Main( String[] args ) {\n" );
		sb.append( "      // used components\n" );
		// A TreeSet drops duplicate short names and sorts them, so each component is declared
		// once, in alphabetical order; examples with a null short name are skipped.
		TreeSet shortNames = new TreeSet();
		for ( int k = 0; k < examples.length; k ++ ) {
			String shName = examples[k].getShortName();
			if ( null != shName ) {
				shortNames.add( shName );
			}
		}
		Iterator shortNameIt = shortNames.iterator();
		while ( shortNameIt.hasNext() ) {
			Object shortName = shortNameIt.next();
			// The variable name "instanceOf" + short name must match the receiver printCall writes
			// for business-class calls.
			sb.append( "      " + shortName + " instanceOf" + shortName + " = new " +  shortName + "();\n" );
		}
		sb.append( "      //\n" );
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		String[] boxed = boxText( beautify( clsName + " Console Client Example", 70 ), "#" );
		// Integer division centres the box in 80 columns, rounding down: a 51-character box line
		// gives (80 - 51) / 2 = 14 spaces; a box wider than 80 gives a negative count and no
		// padding.
		int header = ( 80 - boxed[0].length() ) / 2;
		String pad = "";
		for ( int s = 0; s < header; s ++ ) {
			pad += ' ';
		}
		for ( int li = 0; li < boxed.length; li ++ ) {
			sb.append( "      System.Console.WriteLine( \" " + pad + boxed[li] + "\" );\n" );
		}
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		if ( 0 < qa.getOverview().length() ) {
			String[] overviewLines = doubleLine( new String[] { "Overview" } );
			for ( int j = 0; j < overviewLines.length; j ++ ) {
				sb.append( "      System.Console.WriteLine( \" " + overviewLines[j] + "\" );\n" );
			}
			sb.append( "      System.Console.WriteLine( \" \" );\n" );
			try {
				// The overview is wrapped in {html} markers before formatting; if formatting
				// throws StringIndexOutOfBoundsException, the "Overview" heading is still printed
				// but the body lines are not.
				Line[] overviewHtml = formatHTML( "{html}" + qa.getOverview() + "{/html}" ); 
				for ( int m = 0; m < overviewHtml.length; m ++ ) {
					sb.append( "      System.Console.WriteLine( \"   " + escape( overviewHtml[m].getOutput(), "cs" )+ "\" );\n" );
				}
			} catch ( StringIndexOutOfBoundsException sioobe ) {
				// text that cannot be formatted is skipped
			}			
			sb.append( "      System.Console.WriteLine( \" \" );\n" );
		}
		sb.append( "      System.Console.WriteLine( \" Press ENTER or SPACE to scroll down.\" );\n" );
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		sb.append( "\n" );
	
		// Hidden parameter calls are skipped at the top of this loop; they are printed only
		// through the example-id grouping further down.
		for ( int k = 0; k < examples.length; k ++ ) {
			
			// leave out hidden calls
			if ( examples[k].isParamCall() ) continue;
			
			// The call uses the capitalized method name, while the signature printed below uses
			// the name unchanged.
			String methodName = capitalize( examples[k].getMethodName() );
			String[] paramValues = examples[k].getParamValues();
			String[] paramTexts = examples[k].getParamTexts();
			String[] paramNames = examples[k].getParamNames();
			Type[] paramTypes = examples[k].getParamTypes();
			boolean[] isRef = examples[k].getIsRef();
			
			// now if this is an ordinary example
			if ( !examples[k].isParamCall() ) {			
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				sb.append( "      System.Console.WriteLine( \" \" );\n" );				
				String[] descLines = boxText( beautify( examples[k].getExampleDesc(), 70 ), "+" );
				for ( int di = 0; di < descLines.length; di ++ ) {
					sb.append( "      System.Console.WriteLine( \"" + escape( descLines[di], "cs" ) + "\" );\n" );
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				sb.append( "      System.Console.WriteLine( \" Within this example we test the following method:\" );\n" );
				sb.append( "      System.Console.WriteLine( \" \" );\n" );			
				String[] methodLines = beautifyMethod(
					MethodInvoker.methodString(
						examples[k].getMethodName(), 
						examples[k].getParamTypes(), 
						examples[k].getParamNames() ),
					"java" );
				// Continuation lines of the signature are indented by 2 spaces plus (3 + method
				// name length) spaces; for a method named "add" that is 2 + 6 = 8 spaces.
				int nameLen = 3 + examples[k].getMethodName().length();
				StringBuffer tab = new StringBuffer();
				for ( int c = 0; c < nameLen; c ++ ) {
					tab.append( ' ' );
				}
				// The first signature line is left open here and closed below, with a trailing
				// comma only when more parameter lines follow; the last line never gets a comma.
				sb.append( "      System.Console.WriteLine( \"    " + methodLines[0] );
				if ( methodLines.length > 1 ) {
					sb.append( ",\" );\n" );
				} else {
					sb.append( "\" );\n" );
				}
				for ( int j = 1; j < methodLines.length; j ++ ) {
					if ( j < methodLines.length - 1 ) {
						sb.append( "      System.Console.WriteLine( \"  " + tab.toString() + methodLines[j] + ",\" );\n" );
					} else {
						sb.append( "      System.Console.WriteLine( \"  " + tab.toString() + methodLines[j] + "\" );\n" );
					}
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n" );				
	
				// now the question		
				if ( 0 < examples[k].getQuestion().length() ) {
					String[] questionLines = doubleLine( new String[] { "Question:" } );
					for ( int j = 0; j < questionLines.length; j ++ ) {
						sb.append( "      System.Console.WriteLine( \" " + questionLines[j] + "\" );\n" );
					}
					sb.append( "      System.Console.WriteLine( \" \" );\n" );				
					try {
						Line[] questionHtml = formatHTML( "{html}" + examples[k].getQuestion() + "{/html}" ); 
						for ( int m = 0; m < questionHtml.length; m ++ ) {
							sb.append( "      System.Console.WriteLine( \"    " + escape( questionHtml[m].getOutput(), "cs" )+ "\" );\n" );
						}
					} catch ( StringIndexOutOfBoundsException sioobe ) {
						// text that cannot be formatted is skipped
					}
					sb.append( "      System.Console.WriteLine( \" \" );\n" );				
				}
				
				// now the parameter list
				String[] paramHeaderLines = doubleLine( new String[] { "Parameter values required to solve this problem:" } );
				for ( int j = 0; j < paramHeaderLines.length; j ++ ) {
					sb.append( "      System.Console.WriteLine( \" " + paramHeaderLines[j] + "\" );\n" );
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				// paramValues, paramTexts, paramNames, paramTypes and isRef are indexed
				// together and must have the same length.
				for ( int p = 0; p < paramValues.length; p ++ ) {
					// Parameters marked as references print their raw text without C# escaping;
					// value parameters are escaped, and arrays are first parsed and turned back
					// into text.
					if ( !isRef[p] ) {
						Class paramCls = Example.getClass( paramTypes[p] );
						if ( null == paramCls ) {
							sb.append( "      System.Console.WriteLine( \"    " + paramNames[p] + " = " + escape( paramTexts[p], "cs" ) + "\" );\n" );
						} else if ( paramCls.isArray() ) {
							// The two-dimensional text is split at every "}" by beautify2DArray,
							// so the closing braces are added back: "}," after each row but the
							// last and "}}" after the last. For example "{{1, 2}, {3, 4}}" splits
							// into "{{1, 2" and ", {3, 4"; the second row loses its first two
							// characters and becomes "{3, 4". A single one-character piece, such
							// as the "{" left from "{}", is printed as "{ }".
							if ( 2 == MethodInvoker.getArrayDimensionFromClass( paramCls ) ) {
								// Seven spaces plus one per name character, behind the extra
								// leading space of each later row, put each later row's "{" under
								// the inner brace of "{{" that follows "    name = ".
								String indent = "       ";
								for ( int c = 0, nameLength = paramNames[p].length(); c < nameLength; c ++ ) {
									indent += " ";
								}
								try {
									Object arr = MethodInvoker.initArray( paramCls.getComponentType(), paramTexts[p] );
									sb.append( "      System.Console.WriteLine( \"    " + paramNames[p] + " = " );
									String[] arrLines = beautify2DArray( escape( MethodInvoker.arrayToString( arr, ", " ), "cs" ) );
									if ( 1 == arrLines.length && 1 == arrLines[0].length() ) {
										sb.append( "{ }\" );\n" );
									} else {
										for ( int row = 0; row < arrLines.length; row ++ ) {
											if ( row != 0 ) {
											    sb.append( "      System.Console.WriteLine( \" " +  indent + arrLines[row].substring( 2 ) );				
											} else {
												sb.append( arrLines[row] );
											}
											if ( row != arrLines.length - 1 ) {
											    sb.append( "},\" );\n" );				
											} else {
											    sb.append( "}}\" );\n" );				
											}
										}
									}
								} catch ( Exception ex ) {
									// When initArray throws, the stack trace goes to standard
									// error and no value line is written for this parameter.
									ex.printStackTrace();
								}						
							} else if ( 1 == MethodInvoker.getArrayDimensionFromClass( paramCls ) ) {							
								try {
									Object arr = MethodInvoker.initArray( paramCls.getComponentType(), paramTexts[p] );
									sb.append( "      System.Console.WriteLine( \"    " + paramNames[p] + " = " );
									sb.append( escape( MethodInvoker.arrayToString( arr, ", " ), "cs" ) );
									sb.append( "\" );\n" );
								} catch ( Exception ex ) {
									ex.printStackTrace();
								}
							}
						} else {
							sb.append( "      System.Console.WriteLine( \"    " + paramNames[p] + " = " + escape( paramTexts[p], "cs" ) + "\" );\n" );
						}
					} else {
						sb.append( "      System.Console.WriteLine( \"    " + paramNames[p] + " = " + paramTexts[p] + "\" );\n" );
					}
				}
			}
			
			// the actual call
			StringBuffer callSb = new StringBuffer();
			
			// look for hidden example calls for this example first
			if ( !eIds.contains( examples[k].getExampleId() ) ) {
				// Hidden calls with this example's id go into callSb before the example's own
				// call, so their results exist when the visible call uses them.
				String exId = examples[k].getExampleId();
				eIds.add( exId );
				for ( int h = 0; h < examples.length; h ++ ) {
					if ( examples[h].isParamCall() ) {
						if ( examples[h].getExampleId().equals( exId ) ) {
							printCall(                                 
								examples,
								examples[ h ], 
								capitalize( examples[h].getMethodName() ), 
								examples[h].getParamValues(), 
								examples[h].getParamTexts(), 
								examples[h].getParamNames(), 
								examples[h].getParamTypes(),												
								examples[h].getIsRef(),  
								callSb 
							);
						}
					}
				}
			}
			
			// now this call
			printCall( 
				examples,
				examples[ k ], 
				methodName, 
				paramValues, 
				paramTexts, 
				paramNames, 
				paramTypes,				
				isRef, 
				callSb 
			);

			sb.append( callSb.toString() );
			
			// outro if it's not a param call and not void
			if ( !examples[k].isParamCall() && !void.class.equals( Example.getClass( examples[k].getReturnType() ) ) ) {
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				
				String[] answerLabel = doubleLine( new String[] { "Answer evaluated:" } );
				for ( int j = 0; j < answerLabel.length; j ++ ) {
					sb.append( "      System.Console.WriteLine( \" " + answerLabel[j] + "\" );\n" );
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				
				String[] answerLines = beautify( examples[k].getAnswer(), 70 );
				for ( int al = 0; al < answerLines.length; al ++ ) {				
					sb.append( "      System.Console.WriteLine( \"    " + escape( answerLines[al], "cs" ) + "\" );\n" );
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n" );
				
				// Array answers go to the generated display helpers; float and double values go
				// through double2String, and any other result is concatenated directly into the
				// output.
				Class retCls = Example.getClass( examples[k].getReturnType() );			
				if ( null != retCls && !void.class.equals( retCls ) ) {				
					if ( retCls.isArray() ) {
						if ( 2 == MethodInvoker.getArrayDimensionFromClass( retCls ) ) {
							sb.append( "      display2DArray( " + examples[k].getCallId() + " );\n" );
						} else {
							sb.append( "      displayArray( " + examples[k].getCallId() + " );\n" );
						}
					} else {
						String retStr = "";
						if ( float.class.equals( retCls ) || double.class.equals( retCls ) ) {
							retStr = "double2String( " + examples[k].getCallId() + " )";
						} else {
							retStr += examples[k].getCallId();
						}						
						sb.append( "      System.Console.WriteLine( \"       \" + " + retStr + " );\n" );
					}
				}
				sb.append( "      System.Console.WriteLine( \" \" );\n\n" );
			} else {
				sb.append( "\n" );
			}				

		}
							
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		// The footer is centred in 80 columns the same way as the title box.
		String[] footerBoxed = boxText( beautify( "Please scroll up to the top of the console to view the examples", 70 ), "-" );
		int footerIndent = ( 80 - footerBoxed[0].length() ) / 2;
		String footerPad = "";
		for ( int s = 0; s < footerIndent; s ++ ) {
			footerPad += ' ';
		}
		for ( int fi = 0; fi < footerBoxed.length; fi ++ ) {
			sb.append( "      System.Console.WriteLine( \" " + footerPad + footerBoxed[fi] + "\" );\n" );
		}
		sb.append( "      System.Console.WriteLine( \" \" );\n" );
		sb.append( "   }\n\n" );
		
		// The generated double2String returns NaN, the infinities and the two extreme values
		// through ToString unchanged. Any other value keeps at most four decimal places, truncated
		// toward zero: 3.14159 has fraction 0.14159, (int)1415.9 = 1415, giving 3.1415; -2.71828
		// gives -2.7182.
		sb.append( "   public static String double2String( double d ) {\n" );
		sb.append( "      if ( System.Double.IsNaN( d ) ) return d.ToString();\n" );
		sb.append( "      if ( System.Double.IsNegativeInfinity( d ) ) return d.ToString();\n" );
		sb.append( "      if ( System.Double.IsPositiveInfinity( d ) ) return d.ToString();\n" );
		sb.append( "      if ( d == Double.MinValue ) return d.ToString();\n" );
		sb.append( "      if ( d == Double.MaxValue ) return d.ToString();\n" );
		sb.append( "      double frac = d % 1;\n" );
		sb.append( "      double frac4 = ( int )( frac * 10000 ) / 10000.0;\n" );
		sb.append( "      return \"\" + ( d - frac + frac4 );\n" );
		sb.append( "   }\n\n" );
	
		// The generated displayArray writes "     {", the values separated by ", " and then "}"
		// with no newline; the caller writes a line after it.
		sb.append( "   public static void displayArray( double[] a ) {\n" );
		sb.append( "      System.Console.Write( \"     {\" );\n" );
		sb.append( "      for ( int i = 0; i < a.Length; i ++ ) {\n" );
		sb.append( "         System.Console.Write( double2String( a[ i ] ) );\n" );
		sb.append( "         if ( i < -1 + a.Length ) {\n" );
		sb.append( "            System.Console.Write( \", \" );\n" );
		sb.append( "         }\n" );
		sb.append( "      }\n" );
		sb.append( "      System.Console.Write( \"}\" );\n" );
		sb.append( "   }\n\n" );

		// The generated display2DArray opens the first row with "{{" and later rows with "{",
		// closes every row with "}", separates rows with ",\n " and adds a final "}" after the
		// last row; the doubled backslash in this Java string produces a C# "\n" escape.
		sb.append( "   public static void display2DArray( double[][] a ) {\n" );
		sb.append( "      for ( int i = 0; i < a.Length; i ++ ) {\n" );		
		sb.append( "         if ( i == 0 ) {\n" );
		sb.append( "            System.Console.Write( \"     {{\" );\n" );
		sb.append( "         } else {\n" );
		sb.append( "            System.Console.Write( \"     {\" );\n" );
		sb.append( "         }\n" );		
		sb.append( "         for ( int j = 0; j < a[ i ].Length; j ++ ) {\n" );
		sb.append( "            System.Console.Write( double2String( a[ i ][ j ] ) );\n" );
		sb.append( "            if ( j < -1 + a[ i ].Length ) {\n" );
		sb.append( "               System.Console.Write( \", \" );\n" );
		sb.append( "            } else {\n" );
		sb.append( "               System.Console.Write( \"}\" );\n" );
		sb.append( "            }\n" );
		sb.append( "         }\n" );
		sb.append( "         if ( i < -1 + a.Length ) {\n" );
		sb.append( "            System.Console.Write( \",\\n \" );\n" );
		sb.append( "         } else {\n" );
		sb.append( "            System.Console.Write( \"}\" );\n" );
		sb.append( "         }\n" );
		sb.append( "      }\n" );
		sb.append( "   }\n" );
		
		sb.append( "}\n\n" );
		
		// getBytes uses the platform default charset, so the encoding of the written file depends
		// on the machine running the generator.
		FileOutputStream fos = new FileOutputStream( path + System.getProperty( "file.separator" ) + qa.getName() + "Client.cs" );
		fos.write( sb.toString().getBytes() );
		fos.flush();
		fos.close();
	}

    /**
     * Appends one complete C# statement for an example to out: optional "//" comment lines, then a
     * call head and one argument per line, each argument followed by a comment naming its
     * parameter. The head has three forms: a call on the "instanceOf" + short-name component for
     * business classes, a call on the example's instance name for other methods, or a constructor
     * call. Non-void calls assign the result to a variable named by the call id, whose type comes
     * from the C# type name, the plain type string, or the raw type name when the class cannot be
     * resolved.
     */
    private void printCall(
        Example[] all,
        Example example, 
        String methodName, 
        String[] paramValues, 
        String[] paramTexts, 
        String[] paramNames, 
        Type[] paramTypes,
        boolean[] isRef, 
        StringBuffer out
    ) {
    	// print comment
		if ( !"".equals( example.getComment() ) ) {
			String comment = example.getComment();
			String[] commentLines = beautify( comment, 70 );
			for ( int j = 0; j < commentLines.length; j ++ ) {
				out.append( "      // " + commentLines[j] + "\n" );
			}
		}

		// print the method head
		String head = "";
		if ( example.isBusinessClass() ) {
			Class retCls = Example.getClass( example.getReturnType() );	
			if ( void.class.equals( retCls ) ) {
	    		head = "      instanceOf" + example.getShortName() + "." + methodName + "( ";
			} else { 
				String clsName = 
					null == retCls ? 
						example.getReturnType().name :
						MethodInvoker.getLanguageSpecificTypeName( retCls, "cs" );
	    		head = 
	    			"      " + 
	    			clsName + 
	    			" " + example.getCallId() + 
	    			" = instanceOf" + example.getShortName() + "." + methodName + "( ";    	
	    	}
	    } else if ( !example.isConstructor() ) {
			Class retCls = Example.getClass( example.getReturnType() );				
	    	if ( void.class.equals( retCls ) ) {
	    		head = 
	    			"      " + 
	    			example.getInstanceName() + 
	    			"." + methodName + "( ";
	    	} else {
				String clsName = 
					null == retCls ? 
						example.getReturnType().name :
						MethodInvoker.getTypeString( retCls );
	    		head = 
	    			"      " + 
	    			clsName + 
	    			" " + example.getCallId() + 
	    			" = " + example.getInstanceName() + "." + methodName + "( ";    	
	    	}
	    } else {
		    	// For constructors the method name is used as the declared type and again after
		    	// "new".
		    	head = 
	    			"      " + 
	    			methodName + // classname
	    			" " + example.getCallId() + 
	    			" = new " + methodName + "( "; // constructor call    	
	    }					    
		out.append( head );	
	
		// print params
		for ( int i = 0; i < paramNames.length; i ++ ) {
			// Every argument starts on its own line, indented nine spaces.
			out.append( "\n         " );
			if ( !isRef[i] ) {		
				Class paramCls = Example.getClass( paramTypes[i] );
				if ( null == paramCls ) {
					out.append( paramTexts[i] );
				} else {
					if ( paramCls.isArray() ) {
						// get the array string
						String arrInit = "";
						try {
							// If parsing the array text throws, arrInit stays empty, so no array
							// text is written for this argument.
							Object arr = MethodInvoker.initArray( paramCls.getComponentType(), paramTexts[i] );
							arrInit = MethodInvoker.arrayInitString( arr, "cs" );
						} catch ( Exception ex ) {
							ex.printStackTrace();
						}
						// do formatting nicely
						if ( 1 == MethodInvoker.getArrayDimensionFromClass( paramCls ) ) {
							out.append( arrInit );
						} else {
							// prefix itself is never appended; it only sets the width of filler,
							// which indents the later rows of a multi-dimensional initializer.
							String prefix = 
								"         new " + 
								MethodInvoker.getLanguageSpecificTypeName( paramCls, "cs" ) + 
								"  ";
							StringBuffer filler = new StringBuffer( "" );
							for ( int fi = 0; fi < prefix.length(); fi ++ ) filler.append( " " );
							String[] arrLines = beautify2DArray( arrInit );
							// A single row ending in '{' is taken as an empty initializer and
							// closed with " }"; otherwise braces removed by the split are added
							// back as in the parameter listing.
							if ( 1 == arrLines.length && '{' == arrLines[0].charAt( -1 + arrLines[0].length() ) ) {
								out.append( arrLines[0] + " }" );							
							} else {
								for ( int j = 0; j < arrLines.length; j ++ ) {
									if ( j != 0 ) {
										out.append( filler + arrLines[j].substring( 2 ) );				
									} else {
										out.append( arrLines[j] );
									}
									if ( j != arrLines.length - 1 ) {
										out.append( "},\n" );				
									} else {
										out.append( "}}" );				
									}
								}						
							}
						}
					} else {
						// some more type coercions
						out.append( paramTexts[i] );
						// Checks the parsed value, not the display text: a double value "2" is
						// written "2.0", a float value "1.5" is written "1.5f", and a float
						// without a '.' gets no suffix.
						if ( double.class.equals( paramCls ) && -1 == paramValues[i].indexOf( '.' ) ) out.append( ".0" );
						if ( float.class.equals( paramCls ) && -1 != paramValues[i].indexOf( '.' ) ) out.append( "f" );						
					}
				}
			} else {
				out.append( paramTexts[i] );
			}
			// The comma is placed before the "//" comment because the comment runs to the end of
			// the line; the last argument has none, so the closing ")" follows a complete list.
			if ( i == paramNames.length - 1 ) {
				out.append( " // " + paramNames[i] );
			} else {
				out.append( ", // " + paramNames[i] );
			}
		}
		out.append( "\n      );\n" );
    }
	
	/**
	 * Null and empty strings are returned as they are; otherwise only the first character is
	 * upper-cased, so "add" becomes "Add".
	 */
	private static String capitalize( String s ) {
        if ( null == s || 0 == s.length() ) return s;
        return "" + Character.toUpperCase( s.charAt( 0 ) ) + s.substring( 1 );
    }

	/***********************************************************************************************
	 * Beautifyers
	 */
	public static final String[] beautify2DArray( String text ) {
		// StringTokenizer treats "}" as a delimiter and skips empty tokens, so all closing braces
		// are removed and a trailing "}}" produces no extra row; callers must add the braces back.
		String sep = "}";
		StringTokenizer tokenizer = new StringTokenizer( text, sep );
	    Vector parts = new Vector();
	    while ( tokenizer.hasMoreTokens() ) {
	    	parts.add( tokenizer.nextToken() );
	    }
	    return ( String[] ) parts.toArray( new String[ 0 ] );
	}
	
	/**
	 * Prints a two-dimensional array to standard output with the same split and brace rebuilding
	 * as the generated parameter listing. The first row is indented by indent minus its first
	 * character; later rows use the full indent and drop their first two characters.
	 */
	public static final void display2DArray( String indent, Object array ) {
		String[] lines = beautify2DArray( MethodInvoker.arrayToString( array, ", " ) );
		// A single one-character row, such as the "{" of an empty array, is printed as "{ }".
		if ( 1 == lines.length && 1 == lines[0].length() ) {
			System.out.println( "{ }" );
		} else {					
			for ( int j = 0; j < lines.length; j ++ ) {
				if ( j != 0 ) {
					System.out.print( indent + lines[j].substring( 2 ) );				
				} else {
					System.out.print( indent.substring( 1 ) + lines[j] );
				}
				if ( j != lines.length - 1 ) {
					System.out.println( "}," );				
				} else {
					System.out.println( "}}" );				
				}
			}						
		}
	}
	
}

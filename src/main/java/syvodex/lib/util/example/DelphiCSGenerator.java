/*
 * Writes a C# console client and an XML project descriptor for one QuestionAnswer into the
 * directory `path`. generate fills one StringBuffer with the client source: using directives, and
 * a Main that creates one instance per distinct component short name and prints a centered header
 * and the optional overview. For each non-parameter example, Main then prints the description,
 * signature, question, parameter values, the call statements built by printCall and the evaluated
 * answer. Fixed helper methods are appended after Main. The buffer is saved as <name>Client.cs,
 * then cleared and reused for the descriptor. The descriptor lists every .cs file found by csList
 * and uses reference paths from prefixPathQA, prefixPath and dllName.
 */
package syvodex.lib.util.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Relies on inherited Generator helpers (beautify, boxText, doubleLine, formatHTML, escape) for
 * all text layout. It adds no state of its own, so each generate call works only on its arguments.
 */
public class DelphiCSGenerator extends Generator {
	
	public DelphiCSGenerator() {
	
	}
	
	/**
	 * Preconditions: qa.imports() must map "net" to a List, and path must be an existing
	 * directory, because both output files are created there and csList lists it. An IOException
	 * from either file write propagates, and the descriptor is not written if the .cs write fails.
	 */
	public void generate( QuestionAnswer qa, String path ) throws IOException {
		// Holds the ids whose parameter-call examples have already been emitted, so each group is
		// printed once, before the first non-parameter example with that id.
		TreeSet eIds = new TreeSet(); // set of example ids
		Example[] e = qa.getExamples();
		String clsName = qa.getName();
		StringBuffer sb = new StringBuffer();

		sb.append( "using System;\n" );
		sb.append( "using SyvoDex.Lib.Util.Example;\n" );
		sb.append( "using System.Diagnostics;\n" );
		
		// The namespace gets its own using directive only when the "net" imports do not already
		// contain it, so it is never emitted twice.
		if( !((List)qa.imports().get( "net" )).contains( qa.getNamespace() ) )
			sb.append( "using " + qa.getNamespace() + ";\n" );

		for( Iterator i = ((List)qa.imports().get( "net" )).iterator(); i.hasNext(); )
			sb.append( "using " + i.next() + ";\n" );

		sb.append( "\npublic class " + clsName + "Client {\n" );

		sb.append( "   public static void Main( String[] args ) {\n" );
		sb.append( "      initializeLineByLinePrinter();\n" );
		sb.append( "      // used components\n" );
		// The TreeSet sorts and removes duplicates, giving one instanceOf<ShortName> variable per
		// component. For example, short names Calc, Calc, Acc yield Acc then Calc; null short
		// names are skipped.
		TreeSet set = new TreeSet();

		for( int k = 0; k < e.length; k++ ) {
			String shName = e[k].getShortName();
			

			if ( null != shName )	set.add( shName );
		}
		

		for ( Iterator i = set.iterator(); i.hasNext(); ) {
			Object o = i.next();
			sb.append( "      " + o + " instanceOf" + o + " = new " + o + "();\n" );
		}

		sb.append( "      //\n" );
		sb.append( "      writeCompleteLine( \" \" );\n" );
		sb.append( "      writeCompleteLine( \" \" );\n" );
		sb.append( "      writeCompleteLine( \" \" );\n" );

		String[] bl = boxText( beautify( clsName + " Console Client Example", 70 ), "#" );
		// Centers the box in 80 columns. A first boxed line of 40 characters gives 20 padding
		// spaces; a box wider than 80 makes header negative, so no padding is added.
		int header = ( 80 - bl[0].length() ) / 2;
		String pad = "";

		for( int ii = 0; ii < header; ii++ )
			pad += ' ';

		for( int i = 0; i < bl.length; )
			sb.append( "      writeCompleteLine( \" " + pad + bl[i++] + "\" );\n" );

		sb.append( "      writeCompleteLine( \" \" );\n" );

		// getOverview must not return null. An empty overview omits the whole section, heading
		// included.
		if ( 0 < qa.getOverview().length() ) {
			bl = doubleLine( new String[]{ "Overview" } );

			for( int j = 0; j < bl.length; )
			  sb.append( "      writeCompleteLine( \" " + bl[j++] + "\" );\n" );

			sb.append( "      writeCompleteLine( \" \" );\n" );

			// insert HTML text
			try {
				// If formatting throws StringIndexOutOfBoundsException, the overview body is
				// dropped but the heading already appended stays, and the trailing blank line is
				// still written.
				Generator.Line[] lines = formatHTML( "{html}" + qa.getOverview() + "{/html}" );

				for( int j = 0; j < lines.length; )
					sb.append( "      writeCompleteLine( \"   " + escape( lines[j++].getOutput(), "cs" ) + "\" );\n" );

			} catch( StringIndexOutOfBoundsException sioobe ) {
				// overview is incorrectly formatted HTML, so do not insert this truncated text
			}

			sb.append( "      writeCompleteLine( \" \" );\n" );
		}

		sb.append( "      writeCompleteLine( \" Press ENTER or SPACE to scroll down.\" );\n" );
		sb.append( "      writeCompleteLine( \" \" );\n\n" );
		
		// Parameter-call examples are never printed on their own; they appear only through
		// printCall inside the group of a non-parameter example with the same example id.
		for( int k = 0; k < e.length; k++ ) {
			if ( !e[k].isParamCall() ) {
				// The call uses the capitalized name, e.g. getSum becomes GetSum, while the
				// displayed signature below uses the raw name.
				String methodName = capitalize( e[k].getMethodName() );
				String paramValues[] = e[k].getParamValues();
				String paramTexts[] = e[k].getParamTexts();
				String paramNames[] = e[k].getParamNames();
				Type paramTypes[] = e[k].getParamTypes();
				boolean[] isRef = e[k].getIsRef();
				String[] csMeth = null;

				if ( !e[k].isParamCall() ) {
					sb.append( "      writeCompleteLine( \" \" );\n" );
					sb.append( "      writeCompleteLine( \" \" );\n" );
					bl = boxText( beautify( e[k].getExampleDesc(), 70 ), "+" );

					for ( int i = 0; i < bl.length; )
						sb.append( "      writeCompleteLine( \"" + escape( bl[i++], "cs" ) +  "\" );\n" );

					sb.append( "      writeCompleteLine( \" \" );\n" );
					sb.append( "      writeCompleteLine( \" Within this example we test the following method:\" );\n" );
					sb.append( "      writeCompleteLine( \" \" );\n" );
					csMeth = beautifyMethod( MethodInvoker.methodString( e[k].getMethodName(), e[k].getParamTypes(), e[k].getParamNames() ), "java" );
					// Continuation lines of the signature are indented by 3 plus the raw name
					// length, e.g. 6 spaces for "add". Every signature line except the last ends
					// with a comma.
					int indentLen = 3 + e[k].getMethodName().length();
					StringBuffer tab = new StringBuffer();
					
					for( int w = 0; w < indentLen; w++ )
						tab.append( ' ' );

					// Opens the C# string literal; the branch below closes it with or without a
					// trailing comma.
					sb.append( "      writeCompleteLine( \"    " + csMeth[0] );

					if( csMeth.length > 1 )
						sb.append( ",\" );\n" );
					else
						sb.append( "\" );\n" );

					for( int j = 1; j < csMeth.length; j++ )
						if ( j < -1 + csMeth.length )
							sb.append( "      writeCompleteLine( \"  " + tab.toString() + csMeth[j] + ",\" );\n" );
						else
							sb.append( "      writeCompleteLine( \"  " + tab.toString() + csMeth[j] + "\" );\n" );

					sb.append( "      writeCompleteLine( \" \" );\n" );

					if ( 0 < e[k].getQuestion().length() ) {
						bl = doubleLine( new String[]{ "Question:" } );

						for( int j = 0; j < bl.length; )
						  sb.append( "      writeCompleteLine( \" " + bl[j++] + "\" );\n" );

						sb.append( "      writeCompleteLine( \" \" );\n" );

						// insert HTML text
						try {
							Generator.Line[] lines = formatHTML( "{html}" + e[k].getQuestion() + "{/html}" );

							for( int j = 0; j < lines.length; )
								sb.append( "      writeCompleteLine( \"    " + escape( lines[j++].getOutput(), "cs" ) + "\" );\n" );
						} catch( StringIndexOutOfBoundsException sioobe ) {
							// question is incorrectly formatted HTML, so do not insert this truncated text
						}

						sb.append( "      writeCompleteLine( \" \" );\n" );
					}

					bl = doubleLine( new String[]{ "Parameter values required to solve this problem:" } );

					for( int j = 0; j < bl.length; )
						sb.append( "      writeCompleteLine( \" " + bl[j++] + "\" );\n" );

					sb.append( "      writeCompleteLine( \" \" );\n" );

					// Indexes paramValues, paramNames, paramTypes, paramTexts and isRef with the
					// same j, so all five arrays must have the same length.
					for( int j = 0; j < paramValues.length; j++ ) {
						if ( !isRef[j] ) { // reference variables are written inside the method call
							Class cls = Example.getClass( paramTypes[j] );

							// An unresolvable type falls back to the escaped raw text. Reference
							// parameters, by contrast, print their text unescaped.
							if( null == cls )
								sb.append( "      writeCompleteLine( \"    " + ( paramNames[j]) + " = " + escape( paramTexts[j], "cs" ) + "\" );\n" );
							else if ( cls.isArray() ) {
								// Two-dimensional arrays are parsed, turned to text and split into
								// rows. Later rows go on new lines with their two leading
								// separator characters removed; each row is closed with "}," and
								// the last with "}}". Arrays of three or more dimensions print no
								// value line.
								if ( 2 == MethodInvoker.getArrayDimensionFromClass( cls ) ) {
									// The indent is 7 spaces plus one per name character, e.g. 8
									// for a parameter named m, lining rows up after "name = ".
									String indent = "       ";
									int n = paramNames[j].length();

									for( int c = 0; c < n; c++ )
									  indent += " ";
									try {
										Object o = MethodInvoker.initArray( cls.getComponentType(), paramTexts[j] );
										sb.append( "      writeCompleteLine( \"    " + ( paramNames[j]) + " = " );
										String[] rows = beautify2DArray( escape( MethodInvoker.arrayToString( o, ", " ), "cs" ) );

										// A single one-character row is the text of an empty array
										// and is printed as "{ }".
										if ( 1 == rows.length && 1 == rows[0].length() )
											sb.append( "{ }\" );\n" );
										else
											for( int jj = 0; jj < rows.length; jj++ ) {
												if ( jj != 0 )
													sb.append( "      writeCompleteLine( \" " + indent + rows[jj].substring( 2 ) );
												else
													sb.append( rows[jj] );

												if( jj != rows.length - 1 )
													sb.append( "},\" );\n" );
												else
													sb.append( "}}\" );\n" );
											}
									} catch( Exception ex ) { ex.printStackTrace(); }
								}
								else if ( 1 == MethodInvoker.getArrayDimensionFromClass( cls ) ) {
									// One-dimensional arrays are printed on a single line. An
									// exception here is printed to the stack trace and generation
									// continues with the next parameter.
									try {
										Object o = MethodInvoker.initArray( cls.getComponentType(), paramTexts[j] );
										sb.append( "      writeCompleteLine( \"    " + ( paramNames[j]) + " = " );
										sb.append( escape( MethodInvoker.arrayToString( o, ", " ), "cs" ) );
										sb.append( "\" );\n" );
									} catch( Exception ex ) { ex.printStackTrace(); }
								}
							}
							else
								sb.append( "      writeCompleteLine( \"    " + ( paramNames[j]) + " = " + escape( paramTexts[j], "cs" ) + "\" );\n" );

						} else
							sb.append( "      writeCompleteLine( \"    " + ( paramNames[j]) + " = " + ( paramTexts[j]) + "\" );\n" );
					}
				}
				
				// Collects the call statements for this example. Parameter calls of the group go
				// first, so any variables they declare appear before the main call.
				StringBuffer sb1 = new StringBuffer();

				// Only the first non-parameter example with a given id triggers the group; later
				// examples with that id get no repeat. The group follows the order of the examples
				// array.
				if ( !eIds.contains( e[k].getExampleId() ) ) {
					String exId = e[k].getExampleId();
					eIds.add( exId );

					for( int h = 0; h < e.length; h++ )
						if( e[h].isParamCall() && e[h].getExampleId().equals( exId ) )
							printCall( e, e[h], capitalize( e[h].getMethodName() ),
									e[h].getParamValues(), e[h].getParamTexts(),
									e[h].getParamNames(), e[h].getParamTypes(), e[h].getIsRef(), sb1 );
				}

				printCall( e, e[k], methodName, paramValues, paramTexts,
						paramNames, paramTypes, isRef, sb1 );
				sb.append( sb1.toString() );

				// The answer section needs a return type that is not void. An unresolvable (null)
				// class still passes here, but the runtime value line below is then skipped,
				// leaving only the expected answer text.
				if ( !e[k].isParamCall() && !void.class.equals( Example.getClass( e[k].getReturnType() ) ) ) {
					sb.append( "      writeCompleteLine( \" \" );\n" );
					bl = doubleLine( new String[]{ "Answer evaluated:" } );

					for( int j = 0; j < bl.length; )
						sb.append( "      writeCompleteLine( \" " + bl[j++] + "\" );\n" );

					sb.append( "      writeCompleteLine( \" \" );\n" );
					bl = beautify( e[k].getAnswer(), 70 );

					for( int j = 0; j < bl.length; )
						sb.append( "      writeCompleteLine( \"    " + escape( bl[j++], "cs" ) + "\" );\n" );

					sb.append( "      writeCompleteLine( \" \" );\n" );
				
					Class retCls = Example.getClass( e[k].getReturnType() );

					if ( null != retCls && !void.class.equals( retCls ) ) {
						if ( retCls.isArray() ) {
							// Arrays of any dimension are printed at run time through
							// MethodInvoker.arrayToString, which the using directive for the
							// library namespace at the top makes reachable.
							if ( 2 == MethodInvoker.getArrayDimensionFromClass( retCls ) )
								sb.append( "      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + e[k].getCallId() + ", \", \" ) );\n" );
							else
								sb.append( "      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + e[k].getCallId() + ", \", \" ) );\n" );
						}
						else {
							String rs = "";

							// float and double results go through the generated double2String; all
							// other results are concatenated directly into the printed string.
							if ( float.class.equals( retCls ) || double.class.equals( retCls ) )
								rs = "double2String( " + e[k].getCallId() + " )";
							else
								rs = "" + e[k].getCallId();

							sb.append ( "      writeCompleteLine( \"       \" + " + rs + " );\n" );
						}
					}

					sb.append( "      writeCompleteLine( \" \" );\n\n" );
				}
				else
					sb.append( "\n" );
			}
		}

		sb.append( "      writeCompleteLine( \" \" );\n" );
		// The closing notice is boxed and centered with the same 80-column arithmetic as the
		// header.
		bl = boxText( beautify( "Please scroll up to the top of the console to view the examples", 70 ), "-" );
		header = ( 80 - bl[0].length() ) / 2;
		pad = "";

		for( int ii = 0; ii < header; ii++ )
			pad += ' ';

		for( int i = 0; i < bl.length; )
			sb.append( "      writeCompleteLine( \" " + pad + bl[i++] + "\" );\n" );

		sb.append( "      writeCompleteLine( \" \" );\n" );
		sb.append( "\n" );
		sb.append( "      shutdownLineByLinePrinter ();\n" );
		sb.append( "   }\n" );
		// The generated helpers share myProcess. initializeLineByLinePrinter must run before any
		// writeCompleteLine and shutdownLineByLinePrinter last, which is the order Main is given
		// at its start and end.
		sb.append( "   private static System.Diagnostics.Process myProcess = null;\n" );
		sb.append( "\n" );
		// The generated code starts an external pager with redirected standard input and
		// AutoFlush, so each written line goes straight to the pager instead of the console.
		sb.append( "   private static void initializeLineByLinePrinter () {\n" );
		sb.append( "\t  myProcess = new Process ();\n" );
		sb.append( "\t  myProcess.StartInfo.FileName = \"more.com\";\n" );
		sb.append( "\t  myProcess.StartInfo.UseShellExecute = false;\n" );
		sb.append( "\t  myProcess.StartInfo.RedirectStandardInput = true;\n" );
		sb.append( "\t  myProcess.Start();\n" );
		sb.append( "\t  myProcess.StandardInput.AutoFlush = true;\n" );
		sb.append( "   }\n" );
		sb.append( "\n" );
		sb.append( "   private static void shutdownLineByLinePrinter () {\n" );
		sb.append( "\t  myProcess.StandardInput.Close ();\n" );
		sb.append( "\t  myProcess.WaitForExit ();\n" );
		sb.append( "\n" );
		sb.append( "     System.Console.WriteLine (\"Press Return to continue...\");\n" );
		sb.append( "\t  System.Console.ReadLine();\n" );
		sb.append( "   }\n" );
		sb.append( "\n" );
		sb.append( "   private static void writeCompleteLine (String text) {\n" );
		sb.append( "\t  myProcess.StandardInput.WriteLine (text);\n" );
		sb.append( "   }\n" );
		sb.append( "\n" );
		sb.append( "   private void writeIncompleteLine (String text) {\n" );
		sb.append( "\t  myProcess.StandardInput.Write (text);\n" );
		sb.append( "   }\n" );
		// The generated method keeps four fractional digits by truncation, not rounding. For
		// 3.14159265, frac is 0.14159265, frac*10000 truncates to 1415, and the result is about
		// 3.1415; for -2.71828 the fraction keeps its sign and the result is about -2.7182. NaN,
		// infinities and the extreme values are returned unchanged.
		sb.append( "   public static String double2String( double d ) {\n" );
		sb.append( "      if ( System.Double.IsNaN( d ) ) return d.ToString();\n" );
		sb.append( "      if ( System.Double.IsNegativeInfinity( d ) ) return d.ToString();\n" );
		sb.append( "      if ( System.Double.IsPositiveInfinity( d ) ) return d.ToString();\n" );
		sb.append( "      if ( d == Double.MinValue ) return d.ToString();\n" );
		sb.append( "      if ( d == Double.MaxValue ) return d.ToString();\n" );
		sb.append( "      double frac = d % 1;\n" );
		sb.append( "      double frac4 = ( int )( frac * 10000 ) / 10000.0;\n" );
		sb.append( "      return \"\" + ( d - frac + frac4 );\n" );
		sb.append( "   }\n" );
		sb.append( "}\n\n" );
		
		// Overwrites any existing <name>Client.cs and encodes the text with the platform default
		// charset.
		FileOutputStream fos = new FileOutputStream( path + System.getProperty( "file.separator" ) +
				qa.getName() + "Client.cs" );

		fos.write( sb.toString().getBytes() );
		fos.flush();
		fos.close();
		// The same buffer is reused for the project descriptor, so it must be emptied first.
		sb.delete( 0, sb.length() );
		sb.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" );
		sb.append( "<BorlandProject>\n" );
		sb.append( "\t<PersonalityInfo>\n" );
		sb.append( "\t\t<Option>\n" );
		sb.append( "\t\t\t<Option Name=\"Personality\" Type=\"String\">CSharp.Personality</Option>\n" );
		sb.append( "\t\t\t<Option Name=\"ProjectType\" Type=\"String\">Application</Option>\n" );
		sb.append( "\t\t\t<Option Name=\"Version\" Type=\"String\">1.0</Option>\n" );
		sb.append( "    </Option>\n" );
		sb.append( "\t</PersonalityInfo>\n" );
		sb.append( "\t<CSharp.Personality>\n" );
		sb.append( "      <Options>\n" );
		sb.append( "      \t<OptionsSet Name=\"Debug\">\n" );
		sb.append( "      \t   <Options>\n" );
		sb.append( "               <Options Name=\"TargetType\" Type=\"String\">Console</Options>\n" );
		sb.append( "      \t   </Options>\n" );
		sb.append( "      \t</OptionsSet>\n" );
		sb.append( "    </Options>\n" );
		sb.append( "    <FileList>\n" );

		// Runs after the client file is written, so the new client source is among the listed
		// files.
		String[] csFiles = csList( path );

		for( int f = 0; f < csFiles.length; f++ )
			sb.append( "      <File FileName=\"" + csFiles[f] + "\" " +
					"ContainerId=\"CSharpCompiler\" ModuleName=\"" + csFiles[f].replaceAll( "\\.cs", "" ) + "\"/>\n" );

		// The library reference path is built from prefixPathQA, so it sits fewer levels up than
		// the assembly reference below.
		sb.append( "      <File FileName=\"" + prefixPathQA( path ) + "QALibrary.dll\" " +
				"ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"QALibrary\"/>\n" );
		// The assembly reference combines prefixPath with dllName, and ModuleName drops ".dll"
		// from it.
		sb.append( "      <File FileName=\"" + prefixPath( path ) + "" + dllName( qa.getAssembly() ) + "\" " +
				"ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"" + dllName( qa.getAssembly() ).replaceAll( "\\.dll", "" ) + "\"/>\n" );
		sb.append( "      <File FileName=\"$(SystemRoot)\\microsoft.net\\framework\\v1.1.4322\\System.dll\" " +
				"ContainerId=\"DotNetAssemblyCompiler\" AssemblyName=\"System\"/>\n" );
		sb.append( "    </FileList>\n" );
		sb.append( "  </CSharp.Personality>\n" );
		sb.append( "</BorlandProject>\n" );
		fos = new FileOutputStream( path + System.getProperty( "file.separator" ) + qa.getName() + "Client.bdsproj" );
		fos.write( sb.toString().getBytes() );
		fos.flush();
		fos.close();		
	} // def generate	
	
	// converts Fully.Qualified.Libraries to the qualified Dll name
	static final String dllName( String assembly ) {
		// Splits on dots and rebuilds the name, replacing each token exactly equal to "Libraries"
		// with the longer replacement token. StringTokenizer drops empty tokens, so "a..b" becomes
		// "a.b". No ".dll" is added, so the assembly name must already carry it.
		StringTokenizer tokenizer = new StringTokenizer( assembly, "." );
		Vector tokens = new Vector();

		while ( tokenizer.hasMoreTokens() )
			tokens.add( tokenizer.nextToken() );

		String[] parts = ( String[] )tokens.toArray( new String[0] );
		StringBuffer sb = new StringBuffer();

		// replace the part 'Libraries' with 'DelphiLibraries'
		for( int i = 0; i < parts.length; i++ ) {
			if ( "Libraries".equals( parts[i] ) )
				sb.append( "DelphiLibraries" );
			else
				sb.append( parts[i] );
			
			// Dots go only between tokens, never after the last.
			if ( i < -1 + parts.length )
				sb.append( "." );
		}
		
		return sb.toString();
	}
	
	/**
	 * Appends one C# call statement to sb1: optional comment lines, a head chosen by example kind,
	 * one argument per line followed by "// name", and a closing ")". Non-void results are
	 * assigned to a variable named by the call id, which generate later prints as the answer.
	 */
	private void printCall( Example[] all, Example e, String methodName, String[] paramValues,
			String[] paramTexts, String[] paramNames, Type[] paramTypes,
			boolean[] isRef, StringBuffer sb1 ) {

		// getComment must not return null. An empty comment adds no comment lines.
		if( !"".equals( e.getComment() ) ) {
			String comment = e.getComment();
			String[] bl = beautify( comment, 70 );

			for ( int j = 0; j < bl.length; )
				sb1.append( "      // " + bl[j++] + "\n" );
		}

		String s = "";

		if( e.isBusinessClass() ) {
			Class c = Example.getClass( e.getReturnType() );

			if( void.class.equals( c ) )
				s = "      instanceOf" + e.getShortName() + "." + methodName + "( ";
			else {
				// An unresolved return type falls back to the Type's name field. The business path
				// uses the C#-specific type name, while the plain instance path below uses
				// getTypeString.
				String clsName = ( null == c ) ? e.getReturnType().name :
					MethodInvoker.getLanguageSpecificTypeName( c, "cs" );
				s = "      " + clsName + " " + e.getCallId() + " = " +
					"instanceOf" + e.getShortName() + "." + methodName + "( ";
			}
		}
		else {
			if ( !e.isConstructor() ) {
				Class c = Example.getClass( e.getReturnType() );

				if ( void.class.equals( c ) )
					s = "      " + e.getInstanceName() + "." + methodName + "( ";
				else {
					String clsName = ( null == c ) ? e.getReturnType().name :
						MethodInvoker.getTypeString( c );
					s = "      " + clsName + " " + e.getCallId() + " = " +
						e.getInstanceName() + "." + methodName + "( ";
				}
			} else {
				// Constructors declare a variable of the class's own type, using the capitalized
				// method name both as the type and after new.
				s = "      " + methodName + " " + e.getCallId() + " = " +
					"new " + methodName + "( ";
				
			}
		}

		sb1.append( s );
		
		// For arguments a and b this yields "\n         a, // a" and then "\n         b // b",
		// followed by the closing line.
		for( int i = 0; i < paramNames.length; i++ ) {
			sb1.append( "\n         " );

			if ( !isRef[i] ) {
				Class cls = Example.getClass( paramTypes[i] );

				if ( null == cls ) {
					sb1.append( paramTexts[i] );
				} else {
					if ( cls.isArray() ) {
						// initialise array
						String arrayInit = "";

						// If parsing fails, arrayInit stays empty and the argument is written as
						// empty text.
						try {
							Object o = MethodInvoker.initArray( cls.getComponentType(), paramTexts[i] );
							arrayInit = MethodInvoker.arrayInitString( o, "cs" );
						} catch( Exception ex ) { ex.printStackTrace(); }

						if( 1 == MethodInvoker.getArrayDimensionFromClass( cls ) ) {
							sb1.append( arrayInit );
						} else {
							// The filler has the same width as prefixText, so continuation rows
							// line up under the first row.
							String prefixText = "         new " + MethodInvoker.getLanguageSpecificTypeName( cls, "cs" ) + "  ";
							StringBuffer filler = new StringBuffer( "" );

							for ( int kk = 0; kk < prefixText.length(); kk++ )
								filler.append( " " );

							String[] bl = beautify2DArray( arrayInit );

							// A single row ending in "{" is taken as an empty array and closed
							// with " }".
							if ( 1 == bl.length && '{' == bl[0].charAt( -1 + bl[0].length() ) )
								sb1.append( bl[0] + " }" );
							else {
								for( int j = 0; j < bl.length; j++ ) {
									if ( j != 0 )
										sb1.append( filler + bl[j].substring( 2 ) ); // 2 is from ', ' - sep
									else
										sb1.append( bl[j] );

									if( j != bl.length - 1 )
										sb1.append( "},\n" );
									else
										sb1.append( "}}" );
								}
							}
						}
					}
					else {
						sb1.append( paramTexts[i] );

						// The check reads paramValues but appends to paramTexts. For double, 5
						// becomes 5.0; for float, 2.5 becomes 2.5f, while a float without a dot
						// gets no suffix.
						if ( double.class.equals( cls ) && -1 == paramValues[i].indexOf( '.' ) )
							sb1.append( ".0" );

						if ( float.class.equals( cls ) && -1 != paramValues[i].indexOf( '.' ) )
							sb1.append( "f" );
					}
				}
			}
			else
				sb1.append( paramTexts[i] );
				
			// The last argument gets no comma.
			if ( i == -1 + paramNames.length )
				sb1.append( " // " + paramNames[i] );
			else
				sb1.append( ", // " + paramNames[i] );
		}
	
		sb1.append( "\n      );\n" );
	}


	/**
	 * Upper-cases only the first character; null or empty input is returned unchanged.
	 */
	private static String capitalize( String s ) {
		if ( null != s && 0 != s.length() )
			return "" + Character.toUpperCase( s.charAt(0) ) + s.substring( 1 );
		else
			return s;
	}
	
	/**
	 * Separates a 2D array into 1D arrays.
	 * @param text String which has a comma between one dimension.
	 * @return String[]
	 */
	public static final String[] beautify2DArray( String text ) {
		// Tokenizing on "}" drops every closing brace and empty token. For "{{1, 2}, {3, 4}}" it
		// yields "{{1, 2" and ", {3, 4", which callers trim by two characters and close with "},"
		// or "}}". An empty array "{}" yields the single row "{".
		String sep = "}";
		StringTokenizer tokenizer = new StringTokenizer( text, sep );
		Vector result = new Vector();

		while ( tokenizer.hasMoreTokens() )
			result.add( tokenizer.nextToken() );

		return ( String[] )result.toArray( new String[0] );
	}
	
	/**
	 * Prints a 2D array on the output based on two dimensional array indent '{ }, { }, { }'
	 * The indent is the whitespace, which comes from the declaration.
	 * @param indent String which is set as whitespace before every line is written onto output;
	 * the first line gets it shortened by one character.
	 * @param array General object, which suppose to be a 2D array, nothing else is allowed for the
	 * moment.
	 */
	public static final void display2DArray( String indent, Object array ) {
		// Writes to standard output. With the rows above it prints the indent minus one character,
		// then "{{1, 2}," and then the indent, "{3, 4}}".
		String[] rows = beautify2DArray( MethodInvoker.arrayToString( array, ", " ) );

		if ( 1 == rows.length && 1 == rows[0].length() )
			System.out.println( "{ }" );
		else {
			for( int j = 0; j < rows.length; j++ ) {
				if ( j != 0 )
					System.out.print( indent + rows[j].substring( 2 ) );
				else
					System.out.print( indent.substring( 1 ) + rows[j] );

				if( j != rows.length - 1 )
					System.out.println( "}," );
				else
					System.out.println( "}}" );
			}
		}
	}
	
	/**
	 * Counts the separators after the last "Full" in path and emits one "..\" per separator. With
	 * "/" as separator, ".../Full/a/b" gives two levels; a path without "Full" gives "".
	 */
	private static final String prefixPath( String path ) {
		int i = path.lastIndexOf( "Full" );

		if ( -1 == i )
			return "";

		String s = path.substring( i + 4 );
		String sep = System.getProperty( "file.separator" );
		String prefix = "";

		while ( true ) {
			int k = s.indexOf( sep );

			if ( -1 == k ) return prefix;

			prefix += "..\\";
			s = s.substring( k + sep.length() );
		}
	}

	/**
	 * Same count as prefixPath, but a result longer than nine characters loses its first three
	 * "..\" units. Four levels give one level, while three or fewer are kept as they are.
	 */
	private static final String prefixPathQA( String path ) {
		int i = path.lastIndexOf( "Full" );

		if ( -1 == i )
			return "";

		String s = path.substring( i + 4 );
		String sep = System.getProperty( "file.separator" );
		String prefix = "";

		while ( true ) {
			int k = s.indexOf( sep );

			if ( -1 == k )
				return prefix.length() > 9 ? prefix.substring( 9 ) : prefix;

			prefix += "..\\";
			s = s.substring( k + sep.length() );
		}
	}

	/**
	 * File.list returns null when path is not a readable directory, so path must be one. Whole
	 * names ending in ".cs" match (A.cs yes, A.csproj no), in the order list returns them.
	 */
	private static final String[] csList( String path ) {
		String[] names = new File( path + System.getProperty( "file.separator" ) ).list();
		Vector result = new Vector();

		for( int i = 0; i < names.length; i++ )
			if ( names[i].matches( ".*\\.cs" ) )
				result.add( names[i] );

		return ( String[] )result.toArray( new String[ 0 ] );		
	}
	
} // class DelphiCSGenerator

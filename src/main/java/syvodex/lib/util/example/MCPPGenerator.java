/*
 * Generates, for one QuestionAnswer, a Managed C++ console client source file and a matching
 * Visual Studio project file in a given directory. generate first ends the whole process if any
 * example has an array return type or a parameter array of two or more dimensions. It then builds
 * the .cpp text in one StringBuffer: namespace imports, includes for every .h file found in the
 * directory, helper functions, and a main that pipes all output through a pager process. Each
 * non-parameter example contributes a described section whose calls come from printCall, preceded
 * by the parameter-call examples sharing its example id. The same buffer is then cleared and
 * reused for the project file, whose relative assembly paths come from prefixPathQA and prefixPath
 * counting directory levels below the last "Full" in the path.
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
 * Formatting helpers called here without a qualifier, such as beautify, boxText, doubleLine,
 * formatHTML, escape and beautifyMethod, are inherited through Generator; this class adds the
 * Managed C++ specific output.
 */
public class MCPPGenerator extends Generator {
	
	/**
	 * Writes two files into path, overwriting any of the same name: <name>Client.cpp and
	 * <name>Client.vcproj. The directory must exist and be listable, because hList reads it, and
	 * qa.imports() must map "net" to a List, which is cast without a check. Any IOException from
	 * writing either file goes to the caller; the .cpp is complete and closed before the project
	 * file is opened.
	 */
	public void generate( QuestionAnswer qa, String path ) throws IOException {
		// Example ids whose parameter-call examples have already been emitted, so that several
		// examples sharing one id do not repeat those calls.
		TreeSet eIds = new TreeSet();
		Example[] e = qa.getExamples();
		String clsName = qa.getName();
		// Runs before anything is built or written, so when it ends the process no output file is
		// created at all.
		multiDimArrayCheckPoint(e);

		StringBuffer sb = new StringBuffer();
		sb.append("#using <mscorlib.dll>\n\n");
		sb.append("using namespace System;\n");
		sb.append("using namespace System::ComponentModel;\n");
		sb.append("using namespace System::Diagnostics;\n");
		sb.append("using namespace System::IO;\n");
		sb.append("using namespace SyvoDex::Lib::Util::Example;\n\n");

		// Dotted namespace names become C++ scope paths by turning each "." into "::", so "a.b.c"
		// is written as "using namespace a::b::c;".
		if ( ! ((List)qa.imports().get("net")).contains(qa.getNamespace()) ) { 
			// the example's own namespace is imported unless it is
			// already among the listed namespace imports
			sb.append( "using namespace " + qa.getNamespace().replaceAll( "\\.", "::" ) + ";\n" );
		}
		Iterator it = ((List)qa.imports().get("net")).iterator();
		while ( it.hasNext() ) {
			sb.append( "using namespace " + ((String)it.next()).replaceAll( "\\.", "::" ) + ";\n" );
		}
		// Every .h file in the output directory is both #included here and listed in the project
		// file below, in the order the directory listing returns them; an extra blank line follows
		// only when at least one header exists.
		String[] hList = hList(path);
		for ( int h = 0; h < hList.length; ) {
			sb.append("#include \"" + hList[ h ++ ] + "\"\n");
		}
		if ( 0 < hList.length ) {
			sb.append("\n");
		}
		sb.append("\n");
		sb.append("template< class T >\n");
		// Emitted template that copies a flat row-major native array into a managed dim1-by-dim2
		// array; element (i, j) is read from ca[i * dim2 + j], so with dim2 = 3 the element (1, 2)
		// comes from ca[5].
		sb.append("T managed2DimArray( T* ca, int dim1, int dim2 ) __gc[,] {\n");
		sb.append("   T a __gc[,] = new T __gc[dim1, dim2];\n");
		sb.append("   for ( int i = 0; i < dim1; i ++ ) {\n");
		sb.append("      for ( int j = 0; j < dim2; j ++ ) {\n");
		sb.append("         a[i, j] = ca[ i * dim2 + j ];\n");
		sb.append("      }\n");
		sb.append("   }\n");
		sb.append("   return a;\n");
		sb.append("}\n\n");
		
		// special method for double display
		sb.append("static double double2Double( double d ) {\n");
		// Special values come back unchanged and never reach the int cast below.
		sb.append("   if ( Double::IsNaN( d ) ) return d;\n");
		sb.append("   if ( Double::IsNegativeInfinity( d ) ) return d;\n");
		sb.append("   if ( Double::IsPositiveInfinity( d ) ) return d;\n");
		sb.append("   if ( d == Double::MinValue ) return d;\n");
		sb.append("   if ( d == Double::MaxValue ) return d;\n");
		// 4 decimals are displayed
		sb.append("   double frac = d - ( d < 0 ? Math::Ceiling( d ) : Math::Floor( d ) );\n");
	  // Truncates toward zero to four decimals instead of rounding: for 3.14159 the fraction
	  // 0.14159 times 10000 is 1415.9, cast to 1415, giving 3.1415; for -2.71828 the ceiling is
	  // -2, the fraction -0.71828 becomes -7182 and the result -2.7182. The fraction lies strictly
	  // between -1 and 1, so the int cast cannot overflow.
	  sb.append("   double frac4 = ( int )( frac * 10000 ) / 10000.0;\n");
		sb.append("   return d - frac + frac4;\n");
		sb.append("}\n");
		sb.append("\n");
		// print 1D array
		sb.append("static void displayArray( double a __gc[], StreamWriter* streamWriter ) {\n");
		sb.append("   for ( int i = 0; i < a->Length; i ++ ) {\n");
		sb.append("      streamWriter->Write( double2Double( a[ i ] ) );\n");
		sb.append("      streamWriter->Write( \", \" );\n");
		sb.append("   }\n");
		sb.append("   streamWriter->WriteLine( \" \" );\n");
		sb.append("}\n\n");
		// output functions
		sb.append("int main() {\n");
		// The generated program starts more.com with redirected standard input and writes all of
		// its output into that pipe, so the console text is paged; AutoFlush makes each line reach
		// the pager as soon as it is written.
		sb.append("   Process* myProcess;\n");
		sb.append("   myProcess = new Process ();\n");
		sb.append("   myProcess->StartInfo->FileName = \"more.com\";\n");
		sb.append("   myProcess->StartInfo->UseShellExecute = false;\n");
		sb.append("   myProcess->StartInfo->RedirectStandardInput = true;\n");
		sb.append("   myProcess->Start();\n");
		sb.append("   StreamWriter* streamWriter = myProcess->StandardInput;\n");
		sb.append("   streamWriter->AutoFlush = true;\n");
		sb.append("   // used components\n");
		
		// init instances
		TreeSet set = new TreeSet();
		// One instance variable, named instanceOf followed by the short name, is declared per
		// distinct short name; the TreeSet drops duplicates and sorts them, and examples without a
		// short name add none. printCall uses these names for business-class calls, so they must
		// be declared before any call.
		for ( int k = 0; k < e.length; k ++ ) {
			String shName = e[ k ].getShortName();
			if ( null != shName ) {
				set.add( shName );
			}
		}
		Iterator i = set.iterator();
		while ( i.hasNext() ) {
			Object o = i.next();
			sb.append("   " + o + "* instanceOf" + o + " = new " + o + ";\n");
		}
		sb.append("   //\n");
        sb.append("   streamWriter->WriteLine( \" \" );\n");
        sb.append("   streamWriter->WriteLine( \" \" );\n");
        sb.append("   streamWriter->WriteLine( \" \" );\n");
		String[] bl = boxText( beautify( clsName 
			+ " Console Client Example", 70 ), "#" );
		// Centers the title box in an 80-column console from the width of its first line: a
		// 72-character line gives (80 - 72) / 2 = 4 spaces. A line wider than 80 makes the count
		// negative, and the loop then adds no indent.
		int header = ( 80 - bl[ 0 ].length() ) / 2;
		String headerIndent = "";
		for ( int ii = 0; ii < header; ii ++ ) {
			headerIndent += ' ';
		}
		for ( int headerLine = 0; headerLine < bl.length; ) {
			sb.append("   streamWriter->WriteLine( \" " + headerIndent + bl[ headerLine ++ ] + "\" );\n" );
		}
		sb.append("   streamWriter->WriteLine( \" \" );\n");
		// BEGIN: OVERVIEW
		if ( 0 < qa.getOverview().length() ) {
			String[] bl1 = doubleLine( new String[] { "Overview" } );
			for ( int j = 0; j < bl1.length; ) {
				sb.append( "   streamWriter->WriteLine( \" " + bl1[ j ++ ] 
					+ "\" );\n" );
			}
			sb.append("   streamWriter->WriteLine( \" \" );\n");
			// If formatHTML or escape throws StringIndexOutOfBoundsException, lines already
			// appended stay, the rest of the overview is dropped, and the section still ends with
			// its blank line.
			try {
				Line[] bl2 = formatHTML( "{html}" + qa.getOverview() + "{/html}" );
				for ( int hi = 0; hi < bl2.length; hi ++ ) {			
					sb.append( "   streamWriter->WriteLine( \"   " 
						+ escape( bl2[ hi ].getOutput(), "mcpp" ) + "\" );\n" );
				}
			} catch ( StringIndexOutOfBoundsException sioobe ) {
			}
			sb.append("   streamWriter->WriteLine( \" \" );\n");
		}
		sb.append( "   streamWriter->WriteLine( \" Press ENTER or SPACE to scroll down.\" );\n" );
		sb.append("   streamWriter->WriteLine( \" \" );\n\n");
		// END: OVERVIEW
		for ( int k = 0; k < e.length; k ++ ) {
			// Parameter-call examples get no section of their own here; they are emitted only
			// through the example-id loop below, ahead of the call of the example that shares
			// their id.
			if ( ! e[ k ].isParamCall() ) {
				String methodName = capitalize( e[ k ].getMethodName() );
				String[] paramValues = e[ k ].getParamValues();
				String[] paramTexts = e[ k ].getParamTexts();
				String[] paramNames = e[ k ].getParamNames();
				Type[] paramTypes = e[ k ].getParamTypes();
				boolean[] isRef = e[ k ].getIsRef();
				// print test method and parameters
				if ( ! e[ k ].isParamCall() ) {
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					String[] bl1 = boxText( beautify( e[ k ].getExampleDesc(), 70 ), 
						"+" );
					for ( int descLine = 0; descLine < bl1.length; ) {
						sb.append( "   streamWriter->WriteLine( \"" + escape( bl1[ descLine ++ ], "mcpp" ) + "\" );\n" );
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					sb.append("   streamWriter->WriteLine( \" Within this example we test the following method:\" );\n");
					sb.append("   streamWriter->WriteLine( \" \" );\n");					
					String[] bm = beautifyMethod( MethodInvoker.methodString( e[ k ].getMethodName()
						, e[ k ].getParamTypes()
						, e[ k ].getParamNames()
					), "java" );
					// The signature is split into lines by beautifyMethod; the first line follows
					// four spaces, later lines follow two spaces plus tabWidth, and every line but
					// the last ends with a comma. For a method named add, tabWidth is 3 + 3 = 6,
					// so continuation lines start after 8 spaces.
					int tabWidth = 3 + e[ k ].getMethodName().length();
					StringBuffer tab = new StringBuffer();
					for ( int w = 0; w < tabWidth; w ++ ) {
						tab.append( ' ' );
					}
					sb.append("   streamWriter->WriteLine( \"    " + bm[ 0 ]);
					if ( bm.length > 1 ) {
						sb.append(",\" );\n" );
					} else {
						sb.append("\" );\n" );
					}
					for ( int j = 1; j < bm.length; j ++ ) {
						if ( j < bm.length - 1 ) {
							sb.append("   streamWriter->WriteLine( \"  " + tab.toString() + bm[ j ] + ",\" );\n" );
						} else {
							sb.append("   streamWriter->WriteLine( \"  " + tab.toString() + bm[ j ] + "\" );\n" );
						}
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					// The question block appears only for a non-empty question, and its HTML is
					// formatted like the overview, with the same handling of
					// StringIndexOutOfBoundsException.
					if ( 0 < e[ k ].getQuestion().length() ) {
						String[] bl2 = doubleLine( new String[] { "Question:" } );
						for ( int j = 0; j < bl2.length; ) {
							sb.append( "   streamWriter->WriteLine( \" " + bl2[ j ++ ] + "\" );\n" );
						}
						sb.append("   streamWriter->WriteLine( \" \" );\n");
						try {
							Line[] bl3 = formatHTML( "{html}" + e[ k ].getQuestion() + "{/html}" );
							for ( int questionLine = 0; questionLine < bl3.length; ) {			
								sb.append( "   streamWriter->WriteLine( \"    " + escape( bl3[ questionLine ++ ].getOutput(), "mcpp" ) + "\" );\n" );
							}
						} catch ( StringIndexOutOfBoundsException sioobe ) {
						}
						sb.append("   streamWriter->WriteLine( \" \" );\n");
					}
					String[] bl2 = doubleLine( new String[] { "Parameter values required to solve this problem:" } );
					for ( int j = 0; j < bl2.length; ) {
						sb.append( "   streamWriter->WriteLine( \" " + bl2[ j ++ ] + "\" );\n" );
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					// Each parameter is listed as "name = value". Reference parameters show their
					// text unescaped; parameters whose type Example.getClass cannot resolve, and
					// scalar ones, show the escaped text; array parameters are parsed with
					// MethodInvoker.initArray and printed from their string form.
					for ( int paramIdx = 0; paramIdx < paramValues.length; paramIdx ++ ) {
						if ( ! isRef[ paramIdx ] ) {
							Class clsj = Example.getClass( paramTypes[ paramIdx ] );
							if ( null == clsj ) {
								sb.append("   streamWriter->WriteLine( \"    " + paramNames[paramIdx]
									+ " = " + escape( paramTexts[ paramIdx ], "mcpp" ) + "\" );\n");
							} else if ( clsj.isArray() ) {
								// Two-dimensional values are split into rows by beautify2DArray:
								// the first row follows " = ", later rows lose their first two
								// characters and follow a space plus four spaces and the name's
								// width, rows end in "}," and the last in "}}". A single
								// one-character row is shown as "{ }".
								if ( 2 == MethodInvoker.getArrayDimensionFromClass( clsj ) ) {

									sb.append("   streamWriter->WriteLine( \"    " + paramNames[ paramIdx ] 
										+ " = " );
									String indent = "    ";
									for ( int n = paramNames[ paramIdx ].length(), pad = 0; pad < n; pad ++ ) {
										indent += " ";
									}
									try {
										Object o = MethodInvoker.initArray(clsj.getComponentType(), paramTexts[ paramIdx ]);
										String[] bl3 = beautify2DArray( escape( MethodInvoker.arrayToString( o, ", " ), "mcpp" ) );
										if ( 1 == bl3.length && 1 == bl3[ 0 ].length() ) {
											sb.append( "{ }" + "\" );\n" );
										} else {
											for ( int jj = 0; jj < bl3.length; jj ++ ) {
												if ( jj != 0 ) {
													sb.append("   streamWriter->WriteLine( \" " +  indent + bl3[ jj ].substring( 2 ));
												} else {
													sb.append( bl3[ jj ] );
												}
												if ( jj != bl3.length - 1 ) {
													sb.append( "}," + "\" );\n");
												} else {
													sb.append( "}}" + "\" );\n");
												}
											}
										}
									} catch ( Exception ex ) {
										// A parse failure is printed to standard error and
										// generation continues with the next parameter.
										ex.printStackTrace();
									}
								} else if ( 1 == MethodInvoker.getArrayDimensionFromClass( clsj ) ) {
									try {
										Object o = MethodInvoker.initArray(clsj.getComponentType(), paramTexts[ paramIdx ]);
										sb.append("   streamWriter->WriteLine( \"    " + paramNames[ paramIdx ] 
											+ " = " );

										sb.append( escape( MethodInvoker.arrayToString( o, ", " ), "mcpp" ) );
										sb.append("\" );\n");								
									} catch ( Exception ex ) {
										ex.printStackTrace();
									}
								}								
							} else {
								sb.append("   streamWriter->WriteLine( \"    " + paramNames[ paramIdx ]
									+ " = " + escape( paramTexts[ paramIdx ], "mcpp" ) + "\" );\n");
							}
						} else {
							sb.append("   streamWriter->WriteLine( \"    " + paramNames[paramIdx] 
								+ " = " + paramTexts[paramIdx] + "\" );\n" );
						}
					}
				}

				// implement a call to the generated method
				StringBuffer calls = new StringBuffer();
				// The first example with a given id emits, into the same calls buffer and before
				// its own call, every parameter-call example with that id in array order; a later
				// example with the same id finds it in eIds and skips this. Because printCall
				// declares each result outside its braces, those results stay visible to the call
				// that follows.
				if ( ! eIds.contains( e[ k ].getExampleId() ) ) {					
					String exId = e[ k ].getExampleId();
					eIds.add( exId );					
					for ( int exIdx = 0; exIdx < e.length; exIdx ++ ) {					
						if ( e[ exIdx ].isParamCall() && e[ exIdx ].getExampleId().equals( exId ) ) {
							printCall(
								e
								, e[ exIdx ]
								, capitalize( e[ exIdx ].getMethodName() )
								, e[ exIdx ].getParamValues()
								, e[ exIdx ].getParamTexts()
								, e[ exIdx ].getParamNames()
								, e[ exIdx ].getParamTypes()
								, e[ exIdx ].getIsRef()
								, calls
							);
						}					
					}
				}
				// The example's own call is appended last, after any parameter calls emitted just
				// above into the same buffer.
				printCall(
					e
					, e[ k ]
					, methodName
					, paramValues
					, paramTexts
					, paramNames
					, paramTypes
					, isRef
					, calls
				);
				sb.append( calls.toString() );
				// The answer block is written only for a non-void return type: the stored answer
				// text wrapped at 70 columns, then the value held in the variable named by
				// getCallId.
				if ( ! e[ k ].isParamCall() && ! void.class.equals( Example.getClass( e[ k ].getReturnType() ) ) ) {
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					String[] bl1 = doubleLine( new String[] { "Answer evaluated:" } );
					for ( int j = 0; j < bl1.length; ) {
						sb.append( "   streamWriter->WriteLine( \" " + bl1[ j ++ ] + "\" );\n" );
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					String[] bl2 = beautify( e[ k ].getAnswer(), 70 );
					for ( int answerLine = 0; answerLine < bl2.length; ) {
						sb.append( "   streamWriter->WriteLine( \"    " + escape( bl2[ answerLine ++ ], "mcpp" ) + "\" );\n" );
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n");
					Class rcls = Example.getClass( e[ k ].getReturnType() );
					if ( null != rcls && ! void.class.equals( rcls ) ) {
						// Arrays whose dimension is not 2 are written with displayArray, floats
						// and doubles through double2Double, and other values directly; a
						// two-dimensional return value gets no printed value.
						if ( rcls.isArray() ) {
							if ( 2 != MethodInvoker.getArrayDimensionFromClass( rcls ) ) {
								sb.append( "   streamWriter->Write( \"    \" );\n" );
								sb.append( "   displayArray( " + e[ k ].getCallId() + ", streamWriter );\n" );
							}
						} else {
							String rs = "";
							if ( float.class.equals( rcls ) || double.class.equals( rcls ) ) {
								rs = "double2Double( " + e[ k ].getCallId() + " )";
							} else {
								rs = "" + e[ k ].getCallId();
							}
							sb.append( "   streamWriter->Write( \"    \" );\n" );							
							sb.append( "   streamWriter->WriteLine( " + rs + " );\n" );
						}
					}
					sb.append("   streamWriter->WriteLine( \" \" );\n\n");
				} else {
					sb.append("\n");
				}
			}
		}
		sb.append("   streamWriter->WriteLine( \" \" );\n");
		String[] bl1 = boxText( beautify( 
			"Please scroll up to the top of the console to view the examples", 70 )
			, "-" );
		// The closing box is centered the same way as the title, from the width of its first line.
		int footerHeader = ( 80 - bl1[ 0 ].length() ) / 2;
		String footerIndent = "";
		for ( int ii = 0; ii < footerHeader; ii ++ ) {
			footerIndent += ' ';
		}

		for ( int footerLine = 0; footerLine < bl1.length; ) {
			sb.append( "   streamWriter->WriteLine( \" " + footerIndent + bl1[ footerLine ++ ] + "\" );\n" );
		}
		sb.append("   streamWriter->WriteLine( \" \" );\n");
		sb.append("   //\n");
		// close writer and wait for exit
		sb.append("   myProcess->StandardInput->Close();\n");
		sb.append("   myProcess->WaitForExit();\n");
		sb.append("}\n\n");
		FileOutputStream fos = new FileOutputStream( 
			path
			+ System.getProperty("file.separator")
			+ qa.getName()
			+ "Client.cpp" 
		);
		// String.getBytes encodes the text with the platform default charset.
		fos.write(sb.toString().getBytes());
		fos.flush();
		fos.close();
		// start visual studio project file
		sb.delete(0, sb.length());
		fos = new FileOutputStream( 
			path
			+ System.getProperty( "file.separator" )
			+ qa.getName()
			+ "Client.vcproj" 
		);
		sb.append("<?xml version=\"1.0\" encoding=\"Windows-1252\"?>\n");
		sb.append("<VisualStudioProject\n");
		sb.append("\tProjectType=\"Visual C++\"\n");
		sb.append("\tVersion=\"7.10\"\n");
		sb.append("\tName=\"" + qa.getName() + "Client\"\n");
		sb.append("\tRootNamespace=\"" + qa.getName() + "Client\"\n");
		sb.append("\tKeyword=\"ManagedCProj\">\n");
		sb.append("\t<Platforms>\n");
		sb.append("\t\t<Platform\n");
		sb.append("\t\t\tName=\"Win32\"/>\n");
		sb.append("\t</Platforms>\n");
		sb.append("\t<Configurations>\n");
		sb.append("\t\t<Configuration\n");
		sb.append("\t\t\tName=\"Debug|Win32\"\n");
		sb.append("\t\t\tOutputDirectory=\"$(SolutionDir)$(ConfigurationName)\"\n");
		sb.append("\t\t\tIntermediateDirectory=\"$(ConfigurationName)\"\n");
		sb.append("\t\t\tConfigurationType=\"1\"\n");
		sb.append("\t\t\tCharacterSet=\"2\"\n");
		sb.append("\t\t\tManagedExtensions=\"TRUE\">\n");
		sb.append("\t\t\t<Tool\n");
		sb.append("\t\t\t\tName=\"VCCLCompilerTool\"\n");
		sb.append("\t\t\t\tOptimization=\"0\"\n");
		sb.append("\t\t\t\tPreprocessorDefinitions=\"WIN32;_DEBUG\"\n");
		sb.append("\t\t\t\tMinimalRebuild=\"FALSE\"\n");
		sb.append("\t\t\t\tBasicRuntimeChecks=\"0\"\n");
		sb.append("\t\t\t\tRuntimeLibrary=\"1\"\n");
		sb.append("\t\t\t\tUsePrecompiledHeader=\"0\"\n");
		sb.append("\t\t\t\tWarningLevel=\"3\"\n");
		sb.append("\t\t\t\tDebugInformationFormat=\"3\"/>\n");
		sb.append("\t\t\t<Tool\n");
		sb.append("\t\t\t\tName=\"VCLinkerTool\"\n");
		sb.append("\t\t\t\tOutputFile=\"$(OutDir)\\$(ProjectName).exe\"\n");
		sb.append("\t\t\t\tLinkIncremental=\"2\"\n");
		sb.append("\t\t\t\tGenerateDebugInformation=\"TRUE\"\n");
		sb.append("\t\t\t\tAssemblyDebug=\"1\"/>\n");
		sb.append("\t\t</Configuration>\n");
		sb.append("\t</Configurations>\n");
		sb.append("\t<References>\n");
		sb.append("\t\t<AssemblyReference\n");
		sb.append("\t\t\tRelativePath=\"mscorlib.dll\"/>\n");
		sb.append("\t\t<AssemblyReference\n");
		sb.append("\t\t\tRelativePath=\"System.dll\"/>\n");
		sb.append("\t\t<AssemblyReference\n");
		sb.append("\t\t\tRelativePath=\"System.Data.dll\"/>\n");
		sb.append("\t\t<AssemblyReference\n");
		// Both assembly references are relative to the solution directory; the library path climbs
		// the levels computed by prefixPathQA and the component's path those computed by
		// prefixPath, and when the output path has no "Full" both prefixes are empty.
		sb.append("\t\t\tRelativePath=\"$(SolutionDir)" + prefixPathQA( path ) + "QALibrary.dll\"/>\n");
		sb.append("\t\t<AssemblyReference\n");
		sb.append("\t\t\tRelativePath=\"$(SolutionDir)" + prefixPath( path ) + assemblyDll( qa ) + "\"/>\n");
		sb.append("\t</References>\n");
		sb.append("\t<Files>\n");
		sb.append("\t\t<Filter\n");
		sb.append("\t\t\tName=\"Source Files\">\n");
		sb.append("\t\t\t<File\n");
		sb.append("\t\t\t\tRelativePath=\".\\" + qa.getName() + "Client.cpp\">\n");
		sb.append("\t\t\t</File>\n");
		// Header files go into the same Source Files filter as the client source, matching the
		// #include lines written earlier.
		for ( int hIdx = 0; hIdx < hList.length; hIdx ++ ) {
			sb.append("\t\t\t<File\n");
			sb.append("\t\t\t\tRelativePath=\".\\" + hList[ hIdx ] + "\">\n");
			sb.append("\t\t\t</File>\n");		
		}
		sb.append("\t\t</Filter>\n");
		sb.append("\t</Files>\n");
		sb.append("</VisualStudioProject>\n");
		fos.write(sb.toString().getBytes());
		fos.flush();
		fos.close();
	}
	
    /**
     * Checks every example before any output: an array return type of any dimension, or a
     * non-reference parameter array of two or more dimensions, prints a message and ends the JVM
     * with status 0 via System.exit. Reference parameters and types that Example.getClass cannot
     * resolve are not checked.
     */
    private static void multiDimArrayCheckPoint( Example[] e ) {
        for ( int k = 0; k < e.length; k ++ ) {
            Type t = e[ k ].getReturnType();
            Class c = Example.getClass( t );
            if ( null != c && c.isArray() ) {
            	System.out.println( "         2 DIM ARRAY FOUND" );
            	System.exit( 0 );
            }
            Type[] paramTypes = e[ k ].getParamTypes();
            boolean[] isRef = e[ k ].getIsRef();
            for ( int j = 0; j < paramTypes.length; j ++ ) {
                if ( ! isRef[ j ] ) {
                    Class clsj = Example.getClass( paramTypes[ j ] );
                    if ( null != clsj && clsj.isArray() ) {
                    	if ( 2 <= MethodInvoker.getArrayDimensionFromClass( clsj ) ) {
                        	System.out.println( "         2 DIM ARRAY FOUND" );
                        	System.exit( 0 );
                    	}
                    }
                }
            }
        }
	}
	
	/**
	 * The folder of the build ("Full") whose last occurrence in the output path the project's
	 * relative paths count from.
	 */
	String buildFolder() {
		return "Full";
	}

	/**
	 * The component's assembly as the project references it.
	 */
	String assemblyDll( QuestionAnswer qa ) {
		return qa.getAssembly();
	}

	/**
	 * Counts the "..\" levels from the output directory toward the library: separators after the
	 * last "Full" are counted and two levels are dropped, the 4 skipped being the length of
	 * "Full". With separator "/", "x/Full/a/b/c" leaves "/a/b/c", three separators give
	 * "..\..\..\" (9 characters), and removing the first 6 leaves "..\". Two or fewer levels keep
	 * the prefix whole; a path without "Full" gives "".
	 */
	String prefixPathQA( String path ) {
        int i = path.lastIndexOf( buildFolder() );
        if ( -1 == i ) return "";
		path = path.substring( i + 4 );
		String sep = System.getProperty( "file.separator" );
		String prefix = "";
		while ( true ) {
			int k = path.indexOf( sep );
			if ( -1 == k ) {
				if ( prefix.length() > 6 ) {
					return prefix.substring( 6 );
				} else {
					return prefix;
				}
			}
			prefix += "..\\";
			path = path.substring( k + sep.length() );
		}
	}
    
	/**
	 * Same count without the trim: "x/Full/a/b" leaves "/a/b", and two separators give "..\..\".
	 * The appended pieces are backslashes whatever separator is used for splitting.
	 */
	String prefixPath( String path ) {
        int i = path.lastIndexOf( buildFolder() );
        if ( -1 == i ) return "";
		path = path.substring( i + 4 );
		String sep = System.getProperty( "file.separator" );
		String prefix = "";
		while ( true ) {
			int k = path.indexOf( sep );
			if ( -1 == k ) return prefix;
			prefix += "..\\";
			path = path.substring( k + sep.length() );
		}
	}
		
    /**
     * Appends to calls, for one example: its comment as // lines wrapped at 70 columns, a
     * declaration of the result variable named by getCallId, then a braced block holding the array
     * argument declarations and the call itself. Declaring the result before the opening brace
     * keeps it in scope for the answer display and for later calls, while array declarations
     * inside the block let different calls reuse parameter names.
     */
    private void printCall(
        Example[] all,
        Example e,
        String methodName,
        String[] paramValues,
        String[] paramTexts,
        String[] paramNames,
        Type[] paramTypes,
        boolean[] isRef,
        StringBuffer calls
    ) {
        if ( ! "".equals( e.getComment() ) ) {
            String comment = e.getComment();
            String[] bl = beautify ( comment, 70 );
            for ( int j = 0; j < bl.length; ) {
                calls.append( "   // " + bl[ j ++ ] + "\n" );
            }
        }
        String s = "";
        // The result type is chosen three ways: business-class calls use the "cs" type name, with
        // "__gc[]" after the variable for arrays; other methods use MethodInvoker.getTypeString;
        // constructors declare a pointer to the class named by the capitalized method name. A void
        // return leaves s empty, so only the opening brace is written.
        if ( e.isBusinessClass() ) {
            Class c = Example.getClass( e.getReturnType() );
			if ( ! void.class.equals( c ) ) {
				if ( null == c ) {
					s = "   " + e.getReturnType().name + " " + e.getCallId() + ";";
				} else {
					if ( c.isArray() ) {
						String clsName = MethodInvoker.getLanguageSpecificTypeName(
                            MethodInvoker.getArrayClassFromClass( c ),  "cs" );
						s = "   " + clsName + " " + e.getCallId() + " __gc[];";
					} else {
						String clsName = MethodInvoker.getLanguageSpecificTypeName( c, "cs" );						
						s = "   " + clsName + " " + e.getCallId() + ";";
					}
				}
			}
		} else if ( ! e.isConstructor() ) {
			Class c = Example.getClass( e.getReturnType() );
			if ( ! void.class.equals( c ) ) {
				String clsName = null == c ? e.getReturnType().name : MethodInvoker.getTypeString( c );
				s = "   " + clsName + " " + e.getCallId() + ";";
			}
		} else {
			s = "   " + methodName + "* " + e.getCallId() + ";";
		}
		calls.append( s + "\n   {" );
        // declare and init array parameters if necessary
        for ( int i = 0; i < paramNames.length; i ++ ) {
            if ( ! isRef[ i ] ) {
                Class clsi = Example.getClass( paramTypes[ i ] );
                if ( null != clsi && clsi.isArray() ) {
					calls.append("\n   ");
					String arrayString = "";
					Object o = null;
					try {
						o = MethodInvoker.initArray( clsi.getComponentType(), paramTexts[ i ]);
						arrayString = MethodInvoker.arrayToString( o, ", " );
					} catch ( Exception ex ) {
						ex.printStackTrace();
					}
                    if ( 1 == MethodInvoker.getArrayDimensionFromClass( clsi ) ) {
                        String declaration = ""
                            + MethodInvoker.getLanguageSpecificTypeName( 
                                MethodInvoker.getArrayClassFromClass( clsi )
                                , "cs"
                            );
                        declaration += " " + paramNames[ i ];
                        declaration += " __gc[] = " + arrayString + ";";
                        calls.append( declaration );
					} else {
                        String ss = ""
                            + MethodInvoker.getLanguageSpecificTypeName( 
                                MethodInvoker.getArrayClassFromClass( clsi ), "cs" 
                            ) + " ";
						ss += paramNames[ i ];
                        int[] dims = MethodInvoker.getArrayDimensions(o);
                        for ( int cc = 0; cc < dims.length; ) {
                            ss += "[ " + dims[ cc ++ ] + " ]";
                        }
                        ss += " = ";
                        // Continuation rows are indented by the declaration prefix's width plus
                        // four: a prefix "T m[ 2 ][ 3 ] = " of 16 characters gives 20 spaces.
                        StringBuffer filler = new StringBuffer( "" );
                        for ( int kk = 0; kk < ss.length(); kk ++ ) {
                            filler.append( " " );
                        }
                        filler.append( "    " );
                        calls.append( ss );
                                    					
						String[] bl = beautify2DArray( arrayString );
						// A single row ending in "{" is treated as empty and closed with " }";
						// otherwise rows follow the beautify2DArray layout, ending "}," and
						// finally "}};".
						if ( 1 == bl.length && '{' == bl[ 0 ].charAt( bl[ 0 ].length() - 1 ) ) {
							calls.append( bl[ 0 ] + " }" );
						} else {
	                        for ( int j = 0; j < bl.length; j ++ ) {
	                            if ( j != 0 ) {
	                                calls.append(
	                                    filler.toString() + bl[ j ].substring( 2 ) );
	                            } else {
	                                calls.append( bl[ j ] );
	                            }
	                            if ( j != bl.length - 1 ) {
	                                calls.append( "},\n" );
	                            } else {
	                                calls.append( "}};" );
	                            }
	
	                        }
						}
					}
                }
            }
            if ( i == paramNames.length - 1 ) {
			}
        }
        // The call statement matches the declaration: business-class methods are called on the
        // instanceOf variable that main declares for the example's short name, other methods on
        // the variable named by getInstanceName, and constructors use new with the capitalized
        // method name as class; a void result is not assigned.
        s = "";
        if ( e.isBusinessClass() ) {
            Class c = Example.getClass( e.getReturnType() );
            if ( void.class.equals( c ) ) {
                s = "   " + "instanceOf" + e.getShortName() + "->" + methodName + "( ";						
    		} else {
                String clsName = null == c ? e.getReturnType().name 
                    : MethodInvoker.getLanguageSpecificTypeName( c, "cs" );
                s = "   " + e.getCallId() + " = " + "instanceOf" + e.getShortName() + "->" + methodName + "( ";
			}
		} else if ( ! e.isConstructor() ) {
			Class c = Example.getClass( e.getReturnType() );
			if ( void.class.equals( c ) ) {
                s = "   " + e.getInstanceName() + "->" + methodName + "( ";
    		} else {
                String clsName = null == c ? e.getReturnType().name 
                    : MethodInvoker.getTypeString( c );
                s = "   " + e.getCallId() + " = " + e.getInstanceName() + "->" + methodName + "( ";
			}
		} else {
			s = "   " + e.getCallId() + " = " + "new " + methodName + "( ";
		}	
		calls.append( "\n" + s );
		// Each argument goes on its own line followed by a // comment with the parameter name; the
		// comma sits before that comment so the comment does not swallow it, and the last argument
		// has none.
		for ( int i = 0; i < paramNames.length; i ++ ) {	
            calls.append("\n      ");
            if ( ! isRef[ i ] ) {
                Class clsi = Example.getClass( paramTypes[ i ] );
                if ( null == clsi ) {
					calls.append( paramTexts[ i ] );
				} else if ( clsi.isArray() ) {
                    Object o = null;
                    try {
						o = MethodInvoker.initArray( clsi.getComponentType(), paramTexts[ i ]);
                    } catch ( Exception ex ) {
                        ex.printStackTrace();
                    }
                    // A one-dimensional array argument passes the name declared in the block; a
                    // larger one is cast to a pointer of its element type and converted by the
                    // managed2DimArray template emitted at the top of the file.
                    if ( 1 == MethodInvoker.getArrayDimensionFromClass( clsi ) ) {
                        calls.append( paramNames[ i ] );
					} else {
                        int[] dims = MethodInvoker.getArrayDimensions( o );
                        calls.append( "managed2DimArray( ( " 
                            + MethodInvoker.getLanguageSpecificTypeName(
                                MethodInvoker.getArrayClassFromClass( clsi ),
                                "cs"
                            )
                            + "* )" + paramNames[ i ] + ", " 
                            + dims.length + ", " 
                            + dims.length + " )"
                        );
                    }
                } else {
						calls.append( paramTexts[ i ] );
						// An integral value such as "3" is written as "3.0" so that the C++
						// literal is a double. The test looks at paramValues, while the text
						// written comes from paramTexts.
						if ( double.class.equals( clsi ) && -1 == paramValues[ i ].indexOf('.') ) {
							// integral double literals get a decimal part
							calls.append( ".0" );
						}
                        // A float literal with a decimal point gets the "f" suffix, so "2.5" is
                        // written as 2.5f; a float given without a point stays an integer literal.
                        if (float.class.equals(clsi) && -1 != paramValues[ i ].indexOf('.')) {
                            calls.append("f");
                        }
                    }
                } else {
	                // Reference parameters are passed as their text unchanged.
	                calls.append( paramTexts[ i ] );
                }
				if ( i == paramNames.length - 1 ) {
                    calls.append( " // " + paramNames[ i ] );
				} else {
                    calls.append( ", // " + paramNames[ i ] );
				}
			}
        // Closes the argument list and the block opened after the declaration.
        calls.append("\n   );\n   }\n");					
    }
	
    /**
     * Returns null and "" unchanged; otherwise upper-cases only the first character, so "getValue"
     * becomes "GetValue".
     */
    private static String capitalize( String s ) {
        if ( null == s || 0 == s.length() ){
            return s;
        }
        return ""
            + Character.toUpperCase( s.charAt( 0 ) )
            + s.substring( 1 );
    }

    /**
     * Splits the text at each "}" with StringTokenizer, which drops empty pieces, so the closing
     * braces vanish and runs of them give no empty rows: "{{1, 2}, {3, 4}}" yields "{{1, 2" and ",
     * {3, 4". Callers add the braces back and strip the leading ", " from each row after the
     * first.
     */
    public static final String[] beautify2DArray( String as ) {
        String sep = "}";
        StringTokenizer st = new StringTokenizer( as, sep );
        Vector v = new Vector();
        while ( st.hasMoreTokens() ) {
            v.add( st.nextToken() );
        }
        return (String[])v.toArray( new String[ 0 ] );
    }

    /**
     * Console counterpart of the parameter layout in generate: prints the rows of a
     * two-dimensional array to standard output, the first after the indent minus its first
     * character and the rest after the full indent, ending "}," and finally "}}"; a lone
     * one-character row prints "{ }".
     */
    public static final void display2DArray( String indent, Object array ) {
        String[] bl = beautify2DArray( MethodInvoker.arrayToString( array, ", " ) );
        if ( 1 == bl.length && 1 == bl[ 0 ].length() ) {
            System.out.println( "{ }" );
		} else {
	        for ( int j = 0; j < bl.length; j ++ ) {
	            if ( j != 0 ) {
	                System.out.print( indent + bl[ j ].substring( 2 ));
	            } else {
	                System.out.print( ( indent.substring( 1 ) ) + bl[ j ] );
	            }
	            if ( j != bl.length - 1 ) {
	                System.out.println( "}," );
	            } else {
	                System.out.println( "}}" );
	            }
	        }
		}
	}
	
	/**
	 * Returns the names of entries in path whose whole name ends in ".h", in the order File.list
	 * gives them, which is unspecified. File.list returns null when path is not a readable
	 * directory, so the method needs one.
	 */
	private static final String[] hList( String path ) {
		String[] ul = ( new File( path + System.getProperty( "file.separator" ) ) ).list();
		Vector v = new Vector();
		for ( int i = 0; i < ul.length; i ++ ) {
			if ( ul[ i ].matches( ".*\\.h" ) ) {
				v.add( ul[ i ] );
			}
		}
		return ( String[] )v.toArray( new String[ 0 ] );
	}

}

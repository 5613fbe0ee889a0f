/*
 * Turns a QuestionAnswer's examples into a Visual Basic console program and an XML project file,
 * both written into the directory given as path. generate builds the whole VB source in one
 * StringBuffer: imports, one Dim per distinct component short name, a centered banner, an optional
 * overview, and then, for each example that is not a param call, its description, method
 * signature, question, parameter values, the call itself and the answer. printCall renders each
 * call statement into a separate buffer. Param calls are emitted once per example id, ahead of the
 * first example that shares that id. After the .vb file is written, the same buffer is cleared and
 * reused for the project file, which lists the .vb files then in the directory plus assembly
 * references built from relative path prefixes.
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
 * Relies on the inherited beautify, boxText, doubleLine, formatHTML, escape and beautifyMethod
 * helpers to wrap and frame every block of text it emits.
 */
public class DelphiVBGenerator extends Generator {

    /**
     * Writes <name>Client.vb first and <name>Client.bdsproj second. An IOException from either
     * write propagates, and if the second write fails the first file is already on disk.
     */
    public void generate(QuestionAnswer qa, String path) throws IOException {
        // Records the example ids whose param-call statements have already been emitted, so setup
        // calls shared by several examples with one id appear only once.
        TreeSet eIds = new TreeSet();
        Example[] examples = qa.getExamples();
        String clsName = qa.getName();
        StringBuffer sb = new StringBuffer();

        sb.append("Imports System\n");
        sb.append("Imports System.Diagnostics\n");
        sb.append("Imports SyvoDex.Lib.Util.Example\n");
        // The business namespace gets its own Imports line only when the "net" list lacks it,
        // which avoids a duplicate. The map must hold a List under "net", or the cast fails.
        if (!((List) qa.imports().get("net")).contains(qa.getNamespace())) {
            sb.append("Imports " + qa.getNamespace() + "\n");
        }
        Iterator it = ((List) qa.imports().get("net")).iterator();
        while (it.hasNext()) {
            sb.append("Imports " + it.next() + "\n");
        }
        sb.append("\nModule " + clsName + "Client\n");
        sb.append("   Sub Main()\n");
        sb.append("      initializeLineByLinePrinter()\n\n");
        sb.append("      ' used components\n");
        // The TreeSet sorts and de-duplicates short names, so two examples on one component
        // produce a single Dim, declared in alphabetical order. Examples without a short name add
        // nothing.
        TreeSet set = new TreeSet();

        for (int k = 0; k < examples.length; k++) {
            String shName = examples[k].getShortName();

            if (null != shName) {
                set.add(shName);
            }
        }
        String businessClassShName = qa.getBusinessClassShName();

        it = set.iterator();
        while (it.hasNext()) {
            Object shName = it.next();

            // The business class is declared by its namespace-qualified name and the other
            // components by short name alone. For namespace N and short name Calc this emits Dim
            // instanceOfCalc As N.Calc = New N.Calc.
            if (shName.toString().equals(businessClassShName)) {
                sb.append(
                        "      Dim instanceOf" + shName + " As " + qa.getNamespace() + "." + shName + " = New " + qa.getNamespace() + "." + shName + "\n");
            } else {
                sb.append(
                        "      Dim instanceOf" + shName + " As " + shName + " = New " + shName + "\n");
            }
        }
        sb.append("      '\n");
        sb.append("      writeCompleteLine( \" \" )\n");
        sb.append("      writeCompleteLine( \" \" )\n");
        sb.append("      writeCompleteLine( \" \" )\n");

        // The banner is centered in 80 columns using the width of its first box line. For a
        // 50-character line, header is (80 - 50) / 2 = 15, so every banner line gets 15 leading
        // spaces.
        String[] boxLines = boxText(beautify(clsName + " Console Client Example", 70), "#");
        int header = (80 - boxLines[0].length()) / 2;
        String pad = "";
        int padIdx = 0;

        for (; padIdx < header; padIdx++) {
            pad = pad + ' ';
        }
        int lineIdx = 0;

        for (; lineIdx < boxLines.length; lineIdx++) {
            sb.append("      writeCompleteLine( \" " + pad + boxLines[lineIdx] + "\" )\n");
        }
        sb.append("      writeCompleteLine( \" \" )\n");

        //print overview
        if (0 < qa.getOverview().length()) {

            String[] overviewHead = doubleLine(new String[]{"Overview"});
            int headIdx = 0;

            for (; headIdx < overviewHead.length; headIdx++) {
                sb.append("      writeCompleteLine( \" " + overviewHead[headIdx] + "\" )\n");
            }
            sb.append("      writeCompleteLine( \" \" )\n");
            // The overview is wrapped in {html} and {/html} markers before formatting. A
            // StringIndexOutOfBoundsException ends the overview lines early, keeping any lines
            // already appended, and generation continues with the closing blank line.
            try {
                Line[] overviewLines = formatHTML("{html}" + qa.getOverview() + "{/html}");
                int lineJ = 0;

                for (; lineJ < overviewLines.length; lineJ++) {
                    sb.append("      writeCompleteLine( \"   " + escape(overviewLines[lineJ].getOutput(), "vb") + "\" )\n");
                }
            } catch (java.lang.StringIndexOutOfBoundsException sioobe) {
            }
            sb.append("      writeCompleteLine( \" \" )\n");
        }
        sb.append("      writeCompleteLine( \" Press ENTER or SPACE to scroll down.\" )\n");
        sb.append("      writeCompleteLine( \" \" )\n\n");

        // Only examples that are not param calls open a section. Param calls are printed through
        // printCall inside the section of the first example that shares their id.
        for (int k = 0; k < examples.length; k++) {
            if (!examples[k].isParamCall()) {
                String methodName = capitalize(examples[k].getMethodName());
                String[] paramValues = examples[k].getParamValues();
                String[] paramTexts = examples[k].getParamTexts();
                String[] paramNames = examples[k].getParamNames();
                Type[] paramTypes = examples[k].getParamTypes();
                boolean[] isRef = examples[k].getIsRef();

                if (!examples[k].isParamCall()) {
                    sb.append("      writeCompleteLine( \" \" )\n");
                    sb.append("      writeCompleteLine( \" \" )\n");

                    //print the example description
                    String[] descLines = boxText(beautify(examples[k].getExampleDesc(), 70), "+");
                    int descIdx = 0;

                    // Description lines are escaped for VB before going into the string literal,
                    // unlike the banner lines above.
                    for (; descIdx < descLines.length; descIdx++) {
                        sb.append("      writeCompleteLine( \"" + escape(descLines[descIdx], "vb") + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");

                    sb.append("      writeCompleteLine( \" Within this example we test the following method:\" )\n");
                    sb.append("      writeCompleteLine( \" \" )\n");

                    //print the method
                    String[] methodLines = beautifyMethod(MethodInvoker.methodString(examples[k].getMethodName(),
                            examples[k].getParamTypes(),
                            examples[k].getParamNames()), "java");
                    // Continuation lines of the signature start with two spaces plus nameWidth
                    // spaces. For a method named add, nameWidth is 3 + 3 = 6.
                    int nameWidth = 3 + examples[k].getMethodName().length();
                    StringBuffer indent = new StringBuffer();

                    for (int c = 0; c < nameWidth; c++) {
                        indent.append(' ');
                    }
                    // Every signature line except the last ends with a comma inside the literal. A
                    // three-line signature therefore shows commas after its first two lines only.
                    sb.append("      writeCompleteLine( \"    " + methodLines[0]);
                    if (methodLines.length > 1) {
                        sb.append(",\" )\n");
                    } else {
                        sb.append("\" )\n");
                    }
                    for (int j = 1; j < methodLines.length; j++) {
                        if (j < methodLines.length - 1) {
                            sb.append("      writeCompleteLine( \"  " + indent.toString() + methodLines[j] + ",\" )\n");
                        } else {
                            sb.append("      writeCompleteLine( \"  " + indent.toString() + methodLines[j] + "\" )\n");
                        }
                    }
          sb.append("      writeCompleteLine( \" \" )\n");

                    //print the question
                    if (0 < examples[k].getQuestion().length()) {
            // Uses the same heading, blank line and HTML-wrapped formatting as the overview,
            // indented four spaces. A StringIndexOutOfBoundsException likewise just ends the
            // question lines.
            String[] questionHead = doubleLine(new String[]{"Question:"});
            int headIdx = 0;

            for (; headIdx < questionHead.length; headIdx++) {
                sb.append("      writeCompleteLine( \" " + questionHead[headIdx] + "\" )\n");
            }
                      sb.append("      writeCompleteLine( \" \" )\n");
                      try {
            Line[] questionLines = formatHTML("{html}" + examples[k].getQuestion() + "{/html}");
            int lineJ = 0;

            for (; lineJ < questionLines.length; lineJ++) {
              sb.append("      writeCompleteLine( \"    " + escape(questionLines[lineJ].getOutput(), "vb") + "\" )\n");
            }
                      } catch (java.lang.StringIndexOutOfBoundsException sioobe) { }
                      sb.append("      writeCompleteLine( \" \" )\n");
                    }

                    //print the params
                    String[] paramHead = doubleLine(new String[]{"Parameter values required to solve this problem:"});
                    int headIdx = 0;

                    for (; headIdx < paramHead.length; headIdx++) {
                        sb.append("      writeCompleteLine( \" " + paramHead[headIdx] + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");
                    // Reference parameters print their text unescaped. Value parameters whose type
                    // Example.getClass cannot resolve, and non-array types, print as escaped text.
                    // One- and two-dimensional arrays are rebuilt and reprinted, and arrays with
                    // other dimension counts print no line.
                    for (int j = 0; j < paramValues.length; j++) {
                        if (!isRef[j]) {
                            Class clsj = Example.getClass(paramTypes[j]);

                            if (null == clsj) {
                                sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + escape(paramTexts[j], "vb") + "\" )\n");
                            } else if (clsj.isArray()) {
                                if (2 == MethodInvoker.getArrayDimensionFromClass(clsj)) {
                                    // indent2 is six spaces plus one per character of the
                                    // parameter name. For a four-letter name it is ten spaces,
                                    // placed after one further space on each continuation row.
                                    String indent2 = "      ";

                                    int nameLen = paramNames[j].length();

                                    for (int p = 0; p < nameLen; p++) {
                                        indent2 = indent2 + " ";
                                    }
                                    try {
                                        // The array is rebuilt from its text, turned back into a
                                        // string and split on '}' into rows. A single
                                        // one-character piece prints as { }. Otherwise every row
                                        // after the first drops its first two characters, each
                                        // line ends with }, and the last one ends with }}.
                                        Object arr = MethodInvoker.initArray(clsj.getComponentType(), paramTexts[j]);
                                        sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = ");
                                        String[] rows = beautify2DArray(escape(MethodInvoker.arrayToString(arr, ", "), "vb"));
                                        if (1 == rows.length && 1 == rows[0].length()) {
                                            sb.append("{ }\" )\n");
                                        } else {
                                            for (int row = 0; row < rows.length; row++) {

                                                if (row != 0) {
                                                    sb.append("      writeCompleteLine( \"" + " " + indent2 + rows[row].substring(2));
                                                } else {
                                                    sb.append(rows[row]);
                                                }
                                                if (row != rows.length - 1) {
                                                    sb.append("},\" )\n");
                                                } else {
                                                    sb.append("}}\" )\n");
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Any failure while rebuilding or formatting the array
                                        // prints a stack trace, and generation moves on to the
                                        // next parameter.
                                        ex.printStackTrace();
                                    }
                                } else if (1 == MethodInvoker.getArrayDimensionFromClass(clsj)) {
                                    try {
                                        Object arr = MethodInvoker.initArray(clsj.getComponentType(), paramTexts[j]);
                                        sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = ");
                                        sb.append(escape(MethodInvoker.arrayToString(arr, ", "), "vb"));
                                        sb.append("\" )\n");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + escape(paramTexts[j], "vb") + "\" )\n");
                            }
                        } else {
                            sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + paramTexts[j] + "\" )\n");
                        }
                    }
                }


                // callText gathers this section's VB statements. The param-call statements for the
                // example id are appended before this example's own call, so they appear above it
                // in the generated Main.
                StringBuffer callText = new StringBuffer();

                // Only the first example carrying a given id triggers the param calls. eIds then
                // holds that id, so later examples sharing it skip them. Matching param calls are
                // printed in array order.
                if (!eIds.contains(examples[k].getExampleId())) {
                    String exId = examples[k].getExampleId();

                    eIds.add(exId);
                    for (int h = 0; h < examples.length; h++) {
                        if (examples[h].isParamCall() && examples[h].getExampleId().equals(exId)) {
                            printCall(examples,
                                    examples[h],
                                    capitalize(examples[h].getMethodName()),
                                    examples[h].getParamValues(),
                                    examples[h].getParamTexts(),
                                    examples[h].getParamNames(),
                                    examples[h].getParamTypes(),
                                    examples[h].getIsRef(),
                                    callText);
                        }
                    }
                }
                printCall(examples, examples[k], methodName, paramValues, paramTexts, paramNames, paramTypes, isRef, callText);

                sb.append(callText.toString());


                //print the answer
                if (!examples[k].isParamCall() && !void.class.equals(Example.getClass(examples[k].getReturnType()))) {
                    // This block runs only for examples with a non-void return type. It shows the
                    // stored answer text wrapped to 70 columns, and the generated program then
                    // prints the value held in the call id variable.
                    sb.append("      writeCompleteLine( \" \" )\n");
                    String[] answerHead = doubleLine(new String[]{"Answer evaluated:"});
                    int headIdx = 0;

                    for (; headIdx < answerHead.length; headIdx++) {
                        sb.append("      writeCompleteLine( \" " + answerHead[headIdx] + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");
                    String[] answerLines = beautify(examples[k].getAnswer(), 70);
                    int lineJ = 0;

                    for (; lineJ < answerLines.length; lineJ++) {
                        sb.append("      writeCompleteLine( \"    " + escape(answerLines[lineJ], "vb") + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");

                    //then evaluate the result
                    Class rcls = Example.getClass(examples[k].getReturnType());

                    // Array results are printed at run time through MethodInvoker.arrayToString
                    // with a ", " separator. Scalar results print the variable itself, with the
                    // float and double rounding below.
                    if (null != rcls && !void.class.equals(rcls)) {
                        if (rcls.isArray()) {
                            if (2 == MethodInvoker.getArrayDimensionFromClass(rcls)) {
                                sb.append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + examples[k].getCallId() + ", \", \" ) )\n");
                            } else {
                                sb.append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + examples[k].getCallId() + ", \", \" ) )\n");
                            }
                        } else {
                            String rs = "";

                            if (float.class.equals(rcls) || double.class.equals(rcls)) {
                                // Floating results are rounded to four decimals in the generated
                                // VB code. For example, 3.14159265 becomes 31415.9265, Math.Round
                                // rounds that to 31416, and dividing by 10000.0 gives 3.1416.
                                rs = "System.Math.Round( 10000 * " + examples[k].getCallId() + " ) / 10000.0";
                            } else {
                                rs = "" + examples[k].getCallId();
                            }
                            sb.append("      writeCompleteLine( \"       \"  )\n");
                            sb.append("      writeCompleteLine( " + rs + " )\n");
                        }
                    }
                    sb.append("      writeCompleteLine( \" \" )\n\n");
                }
                else {
                    // Examples returning void end their section with just a blank source line.
                    sb.append("\n");
                }

            }
        }
        sb.append("      writeCompleteLine( \" \" )\n");
        // The footer is centered the same way as the banner, measured on its first box line.
        String[] endLines = boxText(beautify("Please scroll up to the top of the console to view the examples", 70), "-");
        int footerIndent = (80 - endLines[0].length()) / 2;
        String footerPad = "";
        int footerPadIdx = 0;

        for (; footerPadIdx < footerIndent; footerPadIdx++) {
            footerPad = footerPad + ' ';
        }
        int endIdx = 0;

        for (; endIdx < endLines.length; endIdx++) {
            sb.append("      writeCompleteLine( \" " + footerPad + endLines[endIdx] + "\" )\n");
        }
        sb.append("      writeCompleteLine( \" \" )\n\n");
        sb.append("      shutdownLineByLinePrinter ()\n");
        sb.append("   End Sub\n\n");
        // Every routine in the generated module shares this one Process field.
        // initializeLineByLinePrinter starts it with redirected, auto-flushed standard input. The
        // write routines send text to that input. shutdownLineByLinePrinter closes the input and
        // waits for the process to exit before prompting for Return.
        sb.append("   Dim myProcess As System.Diagnostics.Process\n");
        sb.append("   \n");
        sb.append("   Sub initializeLineByLinePrinter ()\n");
        sb.append("   \t  myProcess = new Process ()\n");
        sb.append("   \t  myProcess.StartInfo.FileName = \"more.com\"\n");
        sb.append("   \t  myProcess.StartInfo.UseShellExecute = false\n");
        sb.append("   \t  myProcess.StartInfo.RedirectStandardInput = true\n");
        sb.append("   \t  myProcess.Start()\n");
        sb.append("   \t  myProcess.StandardInput.AutoFlush = true\n");
        sb.append("   End Sub\n");
        sb.append("   \n");
        sb.append("   Sub shutdownLineByLinePrinter ()\n");
        sb.append("   \t  myProcess.StandardInput.Close ()\n");
        sb.append("   \t  myProcess.WaitForExit ()\n");
        sb.append("        System.Console.WriteLine ( \"Press Return to continue...\" )\n");
        sb.append("   \t  System.Console.ReadLine()\n");
        sb.append("   End Sub\n");
        sb.append("   \n");
        sb.append("   Sub writeCompleteLine ( text As String)\n");
        sb.append("   \t  myProcess.StandardInput.WriteLine (text)\n");
        sb.append("   End Sub\n");
        sb.append("   \n");
        sb.append("   Sub writeIncompleteLine ( text As String)\n");
        sb.append("   \t  myProcess.StandardInput.Write (text)\n");
        sb.append("   End Sub\n");
        sb.append("End Module\n\n");

        // The source is encoded with the platform default charset through getBytes().
        FileOutputStream fos = new FileOutputStream(path + System.getProperty("file.separator") + qa.getName() + "Client.vb");

        fos.write(sb.toString().getBytes());
        fos.flush();
        fos.close();
        // The buffer is emptied and reused for the project XML, so no VB source carries over into
        // it.
        sb.delete(0, sb.length());
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<BorlandProject>\n");
        sb.append("\t<PersonalityInfo>\n");
        sb.append("\t\t<Option>\n");
        sb.append("\t\t\t<Option Name=\"Personality\" Type=\"String\">VB.Personality</Option>\n");
        sb.append("\t\t\t<Option Name=\"ProjectType\" Type=\"String\">Application</Option>\n");
        sb.append("\t\t\t<Option Name=\"Version\" Type=\"String\">1.0</Option>\n");
        sb.append(
                "    </Option>\n");
        sb.append("\t</PersonalityInfo>\n");
        sb.append("\t<VB.Personality>\n");
        sb.append("      <Options>\n");
        sb.append("      \t<OptionsSet Name=\"Debug\">\n");
        sb.append("      \t   <Options>\n");
        sb.append("               <Options Name=\"TargetType\" Type=\"String\">Console</Options>\n");
        sb.append("               <Options Name=\"Main\" Type=\"String\"></Options>\n");
        sb.append("      \t   </Options>\n");
        sb.append("      \t</OptionsSet>\n");
        sb.append("    </Options>\n");
        sb.append("    <FileList>\n");

        // Lists the .vb files present in path now, including the client file just written. Each
        // one's ModuleName is its file name minus the trailing .vb, so Calc.vb gives ModuleName
        // Calc.
        String[] vbFiles = vbList(path);

        for (int i = 0; i < vbFiles.length; i++) {
            sb.append("      <File FileName=\"" + vbFiles[i] + "\" ContainerId=\"VBTool\" ModuleName=\"" + vbFiles[i].replaceAll("\\.vb$", "") + "\"/>\n");
        }
        // Assembly references are relative: prefixPathQA and prefixPath turn the directory levels
        // after the last "Full" in path into a chain of ..\ segments.
        sb.append("      <File FileName=\"" + prefixPathQA(path) + "QALibrary.dll\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"QALibrary\"/>\n");
        // The file name comes from dllName(qa.getAssembly()), and ModuleName is that name with
        // every ".dll" occurrence removed.
        sb.append("      <File FileName=\"" + prefixPath(path) + "" + dllName(qa.getAssembly()) + "\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"" + dllName(qa.getAssembly()).replaceAll("\\.dll", "") + "\"/>\n");
        sb.append("      <File FileName=\"$(SystemRoot)\\microsoft.net\\framework\\v1.1.4322\\System.dll\" ContainerId=\"DotNetAssemblyCompiler\" AssemblyName=\"System\"/>\n");
        sb.append("    </FileList>\n");
        sb.append("  </VB.Personality>\n");
        sb.append("</BorlandProject>\n");

        fos = new FileOutputStream(path + System.getProperty("file.separator") + qa.getName() + "Client.bdsproj");

        fos.write(sb.toString().getBytes());
        fos.flush();
        fos.close();

    }

  /**
   * Splits an assembly name on dots and joins it back, replacing each segment exactly equal to
   * Libraries with DelphiLibraries, so A.Libraries.B.dll becomes A.DelphiLibraries.B.dll.
   * StringTokenizer skips empty segments, so A..B comes back as A.B.
   */
  private static final String dllName( String assembly)
  {
    StringTokenizer tokenizer = new StringTokenizer( assembly, ".");
    Vector tokens = new Vector();

    while( tokenizer.hasMoreTokens()) {
      tokens.add( tokenizer.nextToken());
    }
    String[] parts = (String[])tokens.toArray( new String[0]);
    StringBuffer sb = new StringBuffer();

    for( int i = 0; i < parts.length; i++) {
      if( "Libraries".equals( parts[i])) { sb.append( "DelphiLibraries"); }
      else sb.append( parts[i]);
      if( i < parts.length-1) { sb.append( ".");}
    }
    return sb.toString();

  }

    /**
     * Appends one VB statement to callText, preceded by the example's comment as ' lines.
     * Business-class calls go through the instanceOf<ShortName> variable, other methods through
     * the example's instance name, and constructors through new. A non-void result is bound with
     * Dim to the call id. Arguments go one per line, joined by ", _" continuations.
     */
    private void printCall(Example[] examples,
            Example example,
            String methodName,
            String[] paramValues,
            String[] paramTexts,
            String[] paramNames,
            Type[] paramTypes,
            boolean[] isRef,
            StringBuffer callText) {

        if (!"".equals(example.getComment())) {

            String comment = example.getComment();
            // The comment is wrapped to 70 columns, and each resulting line becomes a separate VB
            // ' comment line.
            String[] commentLines = beautify(comment, 70);
            int j = 0;

            for (; j < commentLines.length; j++) {
                callText.append("      ' " + commentLines[j] + "\n");
            }
        }

        String line = "";

        if (example.isBusinessClass()) {
            Class retCls = Example.getClass(example.getReturnType());

            if (void.class.equals(retCls)) {
                line = "      instanceOf" + example.getShortName() + "." + methodName + "( _";
            } else {
                // When Example.getClass cannot resolve the return type, the raw type name is used.
                // Business-class results use the VB-specific type name, while the branch below
                // uses MethodInvoker.getTypeString.
                String clsName = (null == retCls) ? example.getReturnType().name : MethodInvoker.getLanguageSpecificTypeName(retCls, "vb");

                line = "      Dim " + example.getCallId() + " As " + clsName + " = instanceOf" + example.getShortName() + "." + methodName + "( _";
            }
        } else if (!example.isConstructor()) {
            Class retCls = Example.getClass(example.getReturnType());

            if (void.class.equals(retCls)) {
                line = "      " + example.getInstanceName() + "." + methodName + "( _";
            } else {
                String clsName = (null == retCls) ? example.getReturnType().name : MethodInvoker.getTypeString(retCls);

                line = "      Dim " + example.getCallId() + " As " + clsName + " = " + example.getInstanceName() + "." + methodName + "( _";
            }
        } else {
            // For constructors, methodName serves as both the declared type and the constructed
            // type of the call id variable.
            line = "      Dim " + example.getCallId() + " As " + methodName + " = new " + methodName + "( _";
        }
        callText.append(line);

        for (int i = 0; i < paramNames.length; i++) {
            callText.append("\n         ");
            if (!isRef[i]) {
                Class clsi = Example.getClass(paramTypes[i]);

                if (null == clsi) {
                    callText.append(paramTexts[i]);
                } else if (clsi.isArray()) {
                    String arrayInit = "";

                    try {
                        Object arr = MethodInvoker.initArray(clsi.getComponentType(), paramTexts[i]);

                        arrayInit = MethodInvoker.arrayInitString(arr, "vb");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // One-dimensional arrays are inserted as their initializer string. Larger ones
                    // are split on '}' into rows, and each continuation row is indented by filler,
                    // which holds as many spaces as prefixText has characters.
                    if (1 == MethodInvoker.getArrayDimensionFromClass(clsi)) {
                        callText.append(arrayInit);
                    } else {
                        String prefixText = "         new " + MethodInvoker.getLanguageSpecificTypeName(clsi, "vb") + "  ";
                        StringBuffer filler = new StringBuffer("");

                        for (int kk = 0; kk < prefixText.length(); kk++) {
                            filler.append(" ");
                        }
                        String[] rows = beautify2DArray(arrayInit);

                        // A single row ending in '{' is closed with " }" directly. Otherwise each
                        // row ends with "}, _" for VB line continuation, and the last one ends
                        // with "}}".
                        if (1 == rows.length && '{' == rows[0].charAt(rows[0].length() - 1)) {
                            callText.append(rows[0] + " }");
                        } else {
                            for (int j = 0; j < rows.length; j++) {
                                if (j != 0) {
                                    callText.append(filler + rows[j].substring(2));
                                } else {
                                    callText.append(rows[j]);
                                }
                                if (j != rows.length - 1) {
                                    callText.append("}, _\n");
                                } else {
                                    callText.append("}}");
                                }
                            }
                        }
                    }
                } else {
                    callText.append(paramTexts[i]);
                    // A double or float whose value text lacks a '.' gets ".0" appended to its
                    // displayed text, so 5 is written as 5.0. The test reads paramValues, while
                    // the text written comes from paramTexts.
                    if (double.class.equals(clsi) && -1 == paramValues[i].indexOf('.')) {
                        callText.append(".0");
                    }
                    if (float.class.equals(clsi) && -1 == paramValues[i].indexOf('.')) {
                        callText.append(".0");
                    }
                }
            } else {
                callText.append(paramTexts[i]);
            }
            if (i != paramNames.length - 1) {
                callText.append(", _");
            }
        }
        // With parameters, the last argument is followed by " _" before the closing line. Without
        // any, the opening "( _" is followed directly by the newline and ")".
        if (0 != paramNames.length) {
            callText.append(" _\n      )\n");
        } else {
            callText.append("\n      )\n");
        }
    }

    /**
     * Upper-cases only the first character, so getValue becomes GetValue. Null and empty strings
     * come back unchanged.
     */
    private static String capitalize( String s) {
      if( (null == s) || (0 == s.length()) ) { return s; }
      return "" + Character.toUpperCase( s.charAt( 0)) + s.substring( 1);
    }

    /**
     * Splits on every '}' and drops empty pieces, because StringTokenizer skips consecutive
     * delimiters. The braces themselves are lost, which is why callers append }, or }} after each
     * row. For the text {{1, 2}, {3, 4}} the pieces are "{{1, 2" and ", {3, 4", and substring(2)
     * on the second gives "{3, 4".
     */
    public static final String[] beautify2DArray(String text) {
        String sep = "}";
        StringTokenizer tokenizer = new StringTokenizer(text, sep);
        Vector parts = new Vector();

        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return (String[]) parts.toArray(new String[0]);
    }

    /**
     * Prints a two-dimensional array to standard output in the same row layout. The first row
     * takes indent minus its first character, and later rows take the whole indent. indent must
     * hold at least one character for substring(1).
     */
    public static final void display2DArray(String indent, Object array) {

        String[] rows = beautify2DArray(MethodInvoker.arrayToString(array, ", "));

        if (1 == rows.length && 1 == rows[0].length()) {
            System.out.println("{ }");
        } else {
            for (int j = 0; j < rows.length; j++) {
                if (j != 0) {
                    System.out.print(indent + rows[j].substring(2));
                } else {
                    System.out.print(indent.substring(1) + rows[j]);
                }
                if (j != rows.length - 1) {
                    System.out.println("},");
                } else {
                    System.out.println("}}");
                }
            }
        }
    }

    /**
     * Emits one ..\ per file separator found after the last "Full" in path; with "/" as separator,
     * a path ending Full/a/b returns ..\..\. It returns empty when "Full" is absent or no
     * separator follows it, and it always uses backslashes.
     */
    private static final String prefixPath( String path) {
      int idx = path.lastIndexOf( "Full");

      if( -1 == idx) { return ""; }
      String rest = path.substring( idx+4);
      String sep = System.getProperty( "file.separator");
      String prefix = "";

      while( true) {
        int next = rest.indexOf( sep);

        if( -1 == next) { return prefix; }
        prefix += "..\\";
        rest = rest.substring( next+sep.length());
      }
    }

  /**
   * Counts levels like prefixPath, but when more than nine characters, that is more than three ..\
   * segments, are built, the first nine are dropped. Five levels give ..\..\, and three or fewer
   * come back whole.
   */
  private static final String prefixPathQA( String path) {
      int idx = path.lastIndexOf( "Full");

    if( -1 == idx) { return ""; }
      String rest = path.substring( idx+4);
      String sep = System.getProperty( "file.separator");
      String prefix = "";

      while( true) {
        int next = rest.indexOf( sep);

        if( -1 == next) {
          if( prefix.length() > 9) { return prefix.substring( 9); }
          return prefix;
        }
        prefix += "..\\";
        rest = rest.substring( next+sep.length());
      }
  }

    /**
     * Keeps names matching .*\.vb, which must end in .vb, in the order File.list returns them.
     * File.list returns null when path is not a readable directory, and names.length then throws
     * NullPointerException.
     */
    private static final String[] vbList(String path) {
        String[] names = (new File(path + System.getProperty("file.separator"))).list();
        Vector matched = new Vector();

        for (int i = 0; i < names.length; i++) {
            if (names[i].matches(".*\\.vb")) {
                matched.add(names[i]);
            }
        }
        return (String[]) matched.toArray(new String[0]);
    }
}

/*
 * Writes two files into the directory `path`: a Visual Basic module `<name>Client.vb`, which
 * prints a paged console walkthrough of a QuestionAnswer's examples, and a `<name>Client.bdsproj`
 * project file. `generate` builds the VB source in one StringBuffer: imports, one instance per
 * class used, a centred title box, the overview, then for each non-parameter example its
 * description, signature, question, parameter values, call and answer. `printCall` renders the
 * call statements, and `beautify2DArray` splits two-dimensional array text into rows. The buffer
 * is then cleared and reused for the project XML. That XML lists the `.vb` files found by `vbList`
 * and uses relative paths from `prefixPath` and `prefixPathQA`.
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
 * Generates a Visual Basic console client which presents the examples of a
 * QuestionAnswer instance, together with a Borland project file for it.
 */
public class DelphiVBDemoGenerator extends Generator {

    /**
     * Both output files are created with FileOutputStream, so existing files are overwritten and
     * any IOException reaches the caller. `qa.imports().get("net")` must hold a List, because it
     * is cast and then read twice without a null check.
     */
    public void generate(QuestionAnswer qa, String path)
            throws IOException {
        // Holds the example ids whose parameter calls have already been emitted. Several main
        // examples can share an id, and this set keeps those preparatory calls from being printed
        // more than once.
        TreeSet eIds = new TreeSet();
        // generate the VB client module which prints all the examples
        Example[] examples = qa.getExamples();
        String clsName = qa.getName();
        StringBuffer sb = new StringBuffer();
        sb.append("Imports System\n");
        sb.append("Imports System.Diagnostics\n");
        sb.append("Imports SyvoDex.Lib.Util.Example\n");
        // The namespace gets its own Imports line only when the "net" import list does not already
        // contain it, so it is not imported twice.
        if (!((List) qa.imports().get("net")).contains(qa.getNamespace())) {
            sb.append("Imports " + qa.getNamespace() + "\n");
        }
        for (Iterator importIt = ((List) qa.imports().get("net")).iterator(); importIt
                .hasNext();) {
            sb.append("Imports " + importIt.next() + "\n");
        }
        // The module name is the QuestionAnswer name plus "Client", which matches the `.vb` file
        // name written below.
        sb.append("\nModule " + clsName + "Client\n");
        sb.append("" + "   Sub Main()\n");
        // `Main` must call this first because `writeCompleteLine` writes to `myProcess`, and that
        // is only assigned in `initializeLineByLinePrinter`.
        sb.append("      initializeLineByLinePrinter()\n\n");
        sb.append("      ' used components\n");
        // find the classes used in the examples, instantiate the
        // stub classes
        TreeSet set = new TreeSet();
        // The TreeSet removes duplicate short names and sorts them, so one `Dim instanceOf<Name>`
        // line is emitted per class, in alphabetical order rather than in example order.
        for (int k = 0; k < examples.length; k++) {
            String shName = examples[k].getShortName();
            if (null != shName) {
                set.add(shName);
            }
        } // for
        String businessClassShName = qa.getBusinessClassShName();
        for (Iterator setIt = set.iterator(); setIt.hasNext();) {
            Object o = setIt.next();
            // Only the business class is qualified with the namespace. The other classes are
            // written unqualified and depend on the Imports lines above.
            if (o.toString().equals(businessClassShName)) {
                sb.append("      Dim instanceOf" + o + " As "
                        + qa.getNamespace() + "." + o + " = New "
                        + qa.getNamespace() + "." + o + "\n");
            } else {
                sb.append("      Dim instanceOf" + o + " As " + o + " = New "
                        + o + "\n");
            }
        }
        sb.append("      '\n");
        // print the headings
        sb.append("      writeCompleteLine( \" \" )\n");
        sb.append("      writeCompleteLine( \" \" )\n");
        sb.append("      writeCompleteLine( \" \" )\n");
        String[] bl = Generator.boxText(beautify(clsName
                + " Console Client Example", 70), "#");
        // Centres the box in an 80-column console. For example, a 50-character box line gives (80
        // - 50) / 2 = 15 spaces of padding. A box wider than 80 makes the value negative, and the
        // loop then adds no padding.
        int header = (80 - bl[0].length()) / 2;
        String pad = "";
        for (int p = 0; p < header; p++) {
            pad += ' ';
        }
        // `idx` is advanced inside the append, so each box line is emitted exactly once.
        for (int idx = 0; idx < bl.length;) {
            sb.append("      writeCompleteLine( \" " + pad + bl[idx++]
                    + "\" )\n");
        }
        sb.append("      writeCompleteLine( \" \" )\n");
        // print the overview
        if (0 < qa.getOverview().length()) {
            String[] bl1 = Generator.doubleLine(new String[] { "Overview" });
            for (int j = 0; j < bl1.length;) {
                sb
                        .append("      writeCompleteLine( \" " + bl1[j++]
                                + "\" )\n");
            }
            sb.append("      writeCompleteLine( \" \" )\n");
            // A StringIndexOutOfBoundsException from the HTML formatting is swallowed. The
            // overview text is then dropped, or cut short if the exception occurs part-way through
            // the lines, and generation carries on with the next section.
            try {
                Generator.Line[] bl2 = Generator.formatHTML("{html}"
                        + qa.getOverview() + "{/html}");
                for (int j = 0; j < bl2.length;) {
                    sb.append("      writeCompleteLine( \"   "
                            + escape(bl2[j++].getOutput(), "vb") + "\" )\n");
                }
            } catch (StringIndexOutOfBoundsException sioobe) {
            }

            sb.append("      writeCompleteLine( \" \" )\n");
        }
        // This prompt refers to the paging done by `more.com`, which the generated
        // `initializeLineByLinePrinter` starts.
        sb
                .append("      writeCompleteLine( \" Press ENTER or SPACE to scroll down.\" )\n");
        sb.append("      writeCompleteLine( \" \" )\n\n");
        // Parameter-call examples never get a section of their own. They are emitted only as
        // preparation inside the section of the main example that shares their id (see the eIds
        // block below).
        for (int k = 0; k < examples.length; k++) {
            // create string which encodes the call of this example
            if (!examples[k].isParamCall()) {
                String methodName = capitalize(examples[k].getMethodName());
                String[] paramValues = examples[k].getParamValues();
                String[] paramTexts = examples[k].getParamTexts();
                String[] paramNames = examples[k].getParamNames();
                Type[] paramTypes = examples[k]
                        .getParamTypes();
                boolean[] isRef = examples[k].getIsRef();
                // print the headings
                if (!examples[k].isParamCall()) {
                    sb.append("      writeCompleteLine( \" \" )\n");
                    sb.append("      writeCompleteLine( \" \" )\n");
                    String[] bl1 = Generator.boxText(beautify(examples[k]
                            .getExampleDesc(), 70), "+");
                    for (int idx2 = 0; idx2 < bl1.length;) {
                        sb
                                .append("      writeCompleteLine( \""
                                        + escape(bl1[idx2++], "vb") + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");
                    sb
                            .append("      writeCompleteLine( \" Within this example we test the following method:\" )\n");
                    sb.append("      writeCompleteLine( \" \" )\n");
                    // The signature is wrapped into several lines. Continuation lines are indented
                    // by 3 plus the method name length, for example 6 spaces for "add", plus the
                    // two literal spaces, so parameters line up after the name.
                    String[] bm = beautifyMethod(MethodInvoker.methodString(
                            examples[k].getMethodName(), examples[k]
                                    .getParamTypes(), examples[k]
                                    .getParamNames()), "java");
                    int tabWidth = 3 + examples[k].getMethodName().length();
                    StringBuffer tab = new StringBuffer();
                    for (int w = 0; w < tabWidth; w++) {
                        tab.append(' ');
                    }
                    sb.append("      writeCompleteLine( \"    " + bm[0]);
                    // A comma closes every signature line except the last, so the wrapped
                    // parameter list reads as one declaration.
                    if (bm.length > 1) {
                        sb.append(",\" )\n");
                    } else {
                        sb.append("\" )\n");
                    }
                    for (int j = 1; j < bm.length; j++) {
                        if (j < -1 + bm.length) {
                            sb.append("      writeCompleteLine( \"  "
                                    + tab.toString() + bm[j] + ",\" )\n");
                        } else {
                            sb.append("      writeCompleteLine( \"  "
                                    + tab.toString() + bm[j] + "\" )\n");
                        }
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");
                    // print the question description
                    if (0 < examples[k].getQuestion().length()) {
                        String[] bl2 = Generator
                                .doubleLine(new String[] { "Question:" });
                        for (int j = 0; j < bl2.length;) {
                            sb.append("      writeCompleteLine( \" "
                                    + bl2[j++] + "\" )\n");
                        }
                        sb.append("      writeCompleteLine( \" \" )\n");
                        // As with the overview, a formatting exception silently drops the rest of
                        // the question text.
                        try {
                            Generator.Line[] bl3 = Generator.formatHTML("{html}"
                                    + examples[k].getQuestion() + "{/html}");
                            for (int j = 0; j < bl3.length;) {
                                sb.append("      writeCompleteLine( \"    "
                                        + escape(bl3[j++].getOutput(), "vb") + "\" )\n");
                            }
                        } catch (StringIndexOutOfBoundsException sioobe) {
                        }
                        sb.append("      writeCompleteLine( \" \" )\n");
                    }
                    // print the parameter values
                    String[] bl2 = Generator
                            .doubleLine(new String[] { "Parameter values required to solve this problem:" });
                    for (int j = 0; j < bl2.length;) {
                        sb.append("      writeCompleteLine( \" " + bl2[j++]
                                + "\" )\n");
                    }
                    sb.append("      writeCompleteLine( \" \" )\n");
                    // `j` is advanced exactly once in every branch, through `paramTexts[j++]` or
                    // the `j++` after the array block. Java evaluates `paramNames[j]` before
                    // `paramTexts[j++]`, so the name and text in one line always belong to the
                    // same index.
                    for (int j = 0; j < paramValues.length;) {
                        // Reference parameters are printed with their raw text and no VB escaping.
                        if (!isRef[j]) {
                            Class clsj = Example.getClass(paramTypes[j]);
                            // When the parameter type cannot be resolved to a Class, the parameter
                            // text is shown escaped, exactly as given.
                            if (null == clsj) {
                                sb.append("      writeCompleteLine( \"    "
                                        + paramNames[j] + " = "
                                        + escape(paramTexts[j++], "vb") + "\" )\n");
                            } else if (clsj.isArray()) {
                                // Only one- and two-dimensional arrays produce a value line. Other
                                // dimensions print nothing for this parameter, but `j` still
                                // advances at the end of the block.
                                if (2 == MethodInvoker
                                        .getArrayDimensionFromClass(clsj)) {
                                    String indent = "      ";
                                    // The indent grows by one space per character of the parameter
                                    // name, so continuation rows of the matrix start roughly below
                                    // the value rather than below the name.
                                    for (int n = paramNames[j].length(), c = 0; c < n; c++) {
                                        indent += " ";
                                    }
                                    try {
                                        Object o = MethodInvoker.initArray(
                                                clsj.getComponentType(),
                                                paramTexts[j]);
                                        sb.append("      writeCompleteLine( \"    "
                                                + paramNames[j] + " = ");
                                        // `beautify2DArray` cuts the text at each '}'. The row
                                        // separator "}," and the final "}}" are added back below,
                                        // and `substring(2)` removes the ", " left at the start of
                                        // each later row.
                                        String[] bl3 = beautify2DArray(escape(MethodInvoker
                                                .arrayToString(o, ", "), "vb"));
                                        // A single one-character token is what "{}" splits into,
                                        // so an empty array is shown as "{ }".
                                        if (1 == bl3.length
                                                && 1 == bl3[0].length()) {
                                            sb.append("{ }\" )\n");
                                        } else {
                                            for (int jj = 0; jj < bl3.length; jj++) {

                                                if (jj != 0) {
                                                    sb
                                                            .append("      writeCompleteLine( \" "
                                                                    + indent
                                                                    + bl3[jj]
                                                                            .substring(2));
                                                } else
                                                    sb.append(bl3[jj]);
                                                if (jj != bl3.length - 1)
                                                    sb.append("},\" )\n");
                                                else
                                                    sb.append("}}\" )\n");
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (1 == MethodInvoker
                                        .getArrayDimensionFromClass(clsj)) {
                                    try {
                                        Object o = MethodInvoker.initArray(
                                                clsj.getComponentType(),
                                                paramTexts[j]);

                                        sb.append("      writeCompleteLine( \"    "
                                                + paramNames[j] + " = ");
                                        sb.append(escape(MethodInvoker.arrayToString(o,
                                                ", "), "vb"));
                                        sb.append("\" )\n");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                j++;
                            } else {
                                sb.append("      writeCompleteLine( \"    "
                                        + paramNames[j] + " = "
                                        + escape(paramTexts[j++], "vb") + "\" )\n");
                            }
                        } else {
                            sb.append("      writeCompleteLine( \"    "
                                    + paramNames[j] + " = " + paramTexts[j++]
                                    + "\" )\n");
                        }
                    }
                }
                // A fresh buffer per example holds that example's preparatory parameter calls
                // followed by its own call.
                StringBuffer callBuf = new StringBuffer();

                // the parameter calls belonging to this example are printed once, before its call
                if (!eIds.contains(examples[k].getExampleId())) {
                    String exId = examples[k].getExampleId();
                    eIds.add(exId);
                    for (int h = 0; h < examples.length; h++) {
                        if (examples[h].isParamCall()
                                && examples[h].getExampleId().equals(exId)) {
                            printCall(examples, examples[h],
                                    capitalize(examples[h].getMethodName()),
                                    examples[h].getParamValues(), examples[h]
                                            .getParamTexts(), examples[h]
                                            .getParamNames(), examples[h]
                                            .getParamTypes(),
                                    examples[h].getIsRef(), callBuf);
                        }
                    }
                }
                // The example's own call comes after its parameter calls, so any result variables
                // those calls declare already exist.
                printCall(examples, examples[k], methodName, paramValues,
                        paramTexts, paramNames, paramTypes, isRef, callBuf);
                sb.append(callBuf.toString());
                // print the answer string
                if (!examples[k].isParamCall()) {
                    if (!void.class.equals(Example.getClass(examples[k].getReturnType()))) {
                        sb.append("      writeCompleteLine( \" \" )\n");
                        String[] bl1 = Generator
                                .doubleLine(new String[] { "Answer evaluated:" });
                        for (int j = 0; j < bl1.length;) {
                            sb.append("      writeCompleteLine( \" "
                                    + bl1[j++] + "\" )\n");
                        }
                        sb.append("      writeCompleteLine( \" \" )\n");
                        // The expected answer text recorded in the example is printed first. The
                        // value computed when the client runs is printed underneath it.
                        String[] bl2 = beautify(examples[k].getAnswer(), 70);
                        for (int j = 0; j < bl2.length;) {
                            sb.append("      writeCompleteLine( \"    "
                                    + escape(bl2[j++], "vb") + "\" )\n");
                        }
                        sb.append("      writeCompleteLine( \" \" )\n");
                        Class rcls = Example.getClass(examples[k]
                                .getReturnType());
                        if (null != rcls && !void.class.equals(rcls)) {
                            if (rcls.isArray()) {
                                if (2 == MethodInvoker
                                        .getArrayDimensionFromClass(rcls)) {
                                    // The client formats array results itself with
                                    // MethodInvoker.arrayToString, which is why the module imports
                                    // SyvoDex.Lib.Util.Example.
                                    sb
                                            .append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( "
                                                    + examples[k].getCallId()
                                                    + ", \", \" ) )\n");
                                } else
                                    sb
                                            .append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( "
                                                    + examples[k].getCallId()
                                                    + ", \", \" ) )\n");
                            } else {
                                // A non-floating, non-array result is passed to
                                // `writeCompleteLine` as the bare call-id variable.
                                String rs = "";
                                // Floating results are rounded to four decimals in the client:
                                // 3.14159265 becomes Math.Round(31415.9265) = 31416, then
                                // 3.1416.
                                if (float.class.equals(rcls)
                                        || double.class.equals(rcls))
                                    rs = "System.Math.Round( 10000 * "
                                            + examples[k].getCallId()
                                            + " ) / 10000.0";
                                else
                                    rs += examples[k].getCallId();
                                sb.append("      writeCompleteLine( \"       \"  )\n");
                                sb.append("      writeCompleteLine( " + rs
                                        + " )\n");
                            }
                        }
                        sb.append("      writeCompleteLine( \" \" )\n\n");
                    } else {
                        sb.append("\n");
                    }
                }
            }
        } // for k
        // print closing box
        sb.append("      writeCompleteLine( \" \" )\n");
        String[] bl1 = Generator
                .boxText(
                        beautify(
                                "Please scroll up to the top of the console to view the examples",
                                70), "-");
        // The footer box is centred the same way as the title: (80 - width) / 2 spaces.
        int footerIndent = (80 - bl1[0].length()) / 2;
        String footerPad = "";
        for (int p = 0; p < footerIndent; p++) {
            footerPad += ' ';
        }
        for (int idx = 0; idx < bl1.length;) {
            sb.append("      writeCompleteLine( \" " + footerPad + bl1[idx++]
                    + "\" )\n");
        }
        sb.append("      writeCompleteLine( \" \" )\n\n");

        // Shutting down closes the pager's input and waits for it to exit, so every page has been
        // shown before the final "Press Return" prompt.
        sb.append("      shutdownLineByLinePrinter ()\n");
        sb.append("   End Sub\n\n");
        // the output is piped through more.com to be readable page by page
        sb.append("   Dim myProcess As System.Diagnostics.Process\n");
        sb.append("   \n");
        // The pager process is started with its standard input redirected, and AutoFlush is turned
        // on, so each written line goes to `more.com` straight away.
        sb.append("   Sub initializeLineByLinePrinter ()\n");
        sb.append("   \t  myProcess = new Process ()\n");
        sb.append("   \t  myProcess.StartInfo.FileName = \"more.com\"\n");
        sb.append("   \t  myProcess.StartInfo.UseShellExecute = false\n");
        sb
                .append("   \t  myProcess.StartInfo.RedirectStandardInput = true\n");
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
        // Every line the generated client prints goes through this sub, so all output passes
        // through the pager.
        sb.append("   Sub writeCompleteLine ( text As String)\n");
        sb.append("   \t  myProcess.StandardInput.WriteLine (text)\n");
        sb.append("   End Sub\n");
        sb.append("   \n");
        sb.append("   Sub writeIncompleteLine ( text As String)\n");
        sb.append("   \t  myProcess.StandardInput.Write (text)\n");
        sb.append("   End Sub\n");
        sb.append("End Module\n\n");
        // write the example to a file
        FileOutputStream fos = new FileOutputStream(path
                + System.getProperty("file.separator") + qa.getName()
                + "Client.vb");
        fos.write(sb.toString().getBytes());
        fos.flush();
        fos.close();

        // The same buffer is emptied and reused for the project XML. The VB source has already
        // been written to disk at this point.
        sb.delete(0, sb.length());

        // write the Borland project file
        sb
                .append("<" + "?xml version=\"1.0\" encoding=\"utf-8\"" + "?"
                        + ">" + "\n");

        sb.append("<BorlandProject>" + "\n");
        sb.append("\t<PersonalityInfo>" + "\n");
        sb.append("\t\t<Option>" + "\n");
        sb
                .append("\t\t\t<Option Name=\"Personality\" Type=\"String\">VB.Personality</Option>"
                        + "\n");
        sb
                .append("\t\t\t<Option Name=\"ProjectType\" Type=\"String\">Application</Option>"
                        + "\n");
        sb
                .append("\t\t\t<Option Name=\"Version\" Type=\"String\">1.0</Option>"
                        + "\n");
        sb.append("    </Option>" + "\n");
        sb.append("\t</PersonalityInfo>" + "\n");
        sb.append("\t<VB.Personality>" + "\n");
        sb.append("      <Options>" + "\n");
        sb.append("      \t<OptionsSet Name=\"Debug\">" + "\n");
        sb.append("      \t   <Options>" + "\n");
        sb
                .append("               <Options Name=\"TargetType\" Type=\"String\">Console</Options>"
                        + "\n");
        sb
                .append("               <Options Name=\"Main\" Type=\"String\"></Options>"
                        + "\n");
        sb.append("      \t   </Options>" + "\n");
        sb.append("      \t</OptionsSet>" + "\n");
        sb.append("    </Options>" + "\n");

        sb.append("    <FileList>" + "\n");
        // The directory is listed after the client module was written, so the new `Client.vb`
        // appears in the project, together with every other `.vb` file in `path`.
        String[] vbFiles = vbList(path);
        for (int i = 0; i < vbFiles.length; i++)
            sb.append("      <File FileName=\"" + vbFiles[i]
                    + "\" ContainerId=\"VBTool\" ModuleName=\""
                    + vbFiles[i].replaceAll("\\.vb$", "") + "\"/>" + "\n");
        // The QALibrary assembly path is built from the shortened relative prefix produced by
        // `prefixPathQA`.
        sb.append("      <File FileName=\"" + prefixPathQA(path)
                + "QALibrary.dll\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"QALibrary\"/>"
                + "\n");
        // The demo assembly name comes from `dllName` with ".dll" replaced by "Demo.dll". For
        // example, "Foo.Libraries.Bar.dll" becomes "Foo.DelphiLibraries.BarDemo.dll", and its
        // ModuleName is "Foo.DelphiLibraries.BarDemo".
        sb
                .append("      <File FileName=\""
                        + prefixPath(path)
                        + ""
                        + dllName(qa.getAssembly()).replaceAll("\\.dll",
                                "Demo.dll") + "\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\""
                        + dllName(qa.getAssembly())
                                .replaceAll("\\.dll", "Demo") + "\"/>" + "\n");
        // The framework System assembly is referenced through the `$(SystemRoot)` macro and does
        // not depend on `path`.
        sb
                .append("      <File FileName=\"$(SystemRoot)\\microsoft.net\\framework\\v1.1.4322\\System.dll\" ContainerId=\"DotNetAssemblyCompiler\" AssemblyName=\"System\"/>"
                        + "\n");
        sb.append("    </FileList>" + "\n");

        sb.append("  </VB.Personality>" + "\n");
        sb.append("</BorlandProject>" + "\n");

        // The project file sits next to the client module and has the same base name, with the
        // extension `.bdsproj`.
        fos = new FileOutputStream(path
                + System.getProperty("file.separator") + qa.getName()
                + "Client.bdsproj");
        fos.write(sb.toString().getBytes());
        fos.flush();
        fos.close();
    }

    /**
     * Splits the assembly name at dots, replaces each part equal to "Libraries" with
     * "DelphiLibraries", and joins the parts again with dots. StringTokenizer skips empty tokens,
     * so repeated, leading or trailing dots disappear; for example "a..b." becomes "a.b".
     */
    private static final String dllName(String assembly) {
        StringTokenizer tokenizer = new StringTokenizer(assembly, ".");
        Vector parts = new Vector();
        while (tokenizer.hasMoreTokens())
            parts.add(tokenizer.nextToken());
        String[] partArr = (String[]) parts.toArray(new String[0]);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < partArr.length; i++) {
            if ("Libraries".equals(partArr[i]))
                sb.append("DelphiLibraries");
            else
                sb.append(partArr[i]);
            if (i < -1 + partArr.length)
                sb.append(".");
        }
        return sb.toString();
    }

    /**
     * Appends one VB statement to `callBuf`: optional comment lines, then the call head, then each
     * argument on its own continuation line ending in " _", then a closing parenthesis. `isRef`,
     * `paramTypes`, `paramTexts` and `paramValues` are indexed by position in `paramNames`, so
     * they must be at least as long as it.
     */
    private void printCall(Example[] all,
            Example e, String methodName, String[] paramValues,
            String[] paramTexts, String[] paramNames,
            Type[] paramTypes, boolean[] isRef,
            StringBuffer callBuf) {
        // Comment lines are emitted only when the comment is not exactly "". They are wrapped at
        // 70 characters and written as VB `'` comments above the call.
        if (!"".equals(e.getComment())) {
            String comment = e.getComment();
            String[] bl = beautify(comment, 70);
            for (int j = 0; j < bl.length;) {
                callBuf.append("      ' " + bl[j++] + "\n");
            }
        }
        String s = "";
        // Business-class calls go through the `instanceOf<ShortName>` variable declared in Main. A
        // void call is a bare statement; otherwise the result is stored in a new variable named by
        // the call id.
        if (e.isBusinessClass()) {
            Class c = Example.getClass(e.getReturnType());
            if (void.class.equals(c)) {
                s = "      instanceOf" + e.getShortName() + "." + methodName
                        + "( _";
            } else {
                // When the return type resolves to no Class, the type's own `name` is written out.
                // Otherwise the VB-specific name of the class is used.
                String clsName = (null == c) ? e.getReturnType().name
                        : (MethodInvoker.getLanguageSpecificTypeName(c, "vb"));
                s = "      Dim " + e.getCallId() + " As " + clsName
                        + " = " + "instanceOf" + e.getShortName() + "."
                        + methodName + "( _";
            }
        } else {
            // Other instance calls use the example's instance name as the receiver, and their
            // result types come from `getTypeString` rather than the VB-specific name.
            if (!e.isConstructor()) {
                Class c = Example.getClass(e.getReturnType());
                if (void.class.equals(c)) {
                    s = "      " + e.getInstanceName() + "." + methodName
                            + "( _";
                } else {
                    String clsName = (null == c) ? e.getReturnType().name
                            : (MethodInvoker.getTypeString(c));
                    s = "      Dim " + e.getCallId() + " As "
                            + clsName + " = " + e.getInstanceName() + "."
                            + methodName + "( _";
                }
            } else {
                // For a constructor, the method name is both the declared type and the class
                // created with `new`.
                s = "      Dim " + e.getCallId() + " As "
                        + methodName + " = new " + methodName
                        + "( _";
            }
        }
        callBuf.append(s);

        // Each argument begins on a new line indented by 9 spaces, continuing the " _" left open
        // by the call head.
        for (int i = 0; i < paramNames.length; i++) {
            callBuf.append("\n         ");
            if (!isRef[i]) {
                Class clsi = Example.getClass(paramTypes[i]);
                if (null == clsi) {
                    callBuf.append(paramTexts[i]);
                } else if (clsi.isArray()) {
                    String arrayInit = "";
                    try {
                        Object o = MethodInvoker.initArray(clsi
                                .getComponentType(), paramTexts[i]);
                        // If parsing fails, `arrayInit` stays empty. A one-dimensional argument
                        // then adds nothing, and a two-dimensional one splits into zero rows, so
                        // nothing is appended for it either.
                        arrayInit = MethodInvoker.arrayInitString(o, "vb");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (1 == MethodInvoker.getArrayDimensionFromClass(clsi)) {
                        callBuf.append(arrayInit);
                    } else {
                        // Only the length of this prefix is used: the filler spaces line up the
                        // later matrix rows. The prefix text itself is never appended.
                        String prefix = "         new "
                                + MethodInvoker.getLanguageSpecificTypeName(
                                        clsi, "vb") + "  ";
                        StringBuffer filler = new StringBuffer("");
                        for (int kk = 0; kk < prefix.length(); kk++)
                            filler.append(" ");
                        String[] bl = beautify2DArray(arrayInit);
                        // StringTokenizer never returns empty tokens, so `charAt` is safe here. A
                        // single row ending in '{', which is what "{}" splits into, is closed as
                        // "{ }".
                        if (1 == bl.length
                                && '{' == bl[0].charAt(-1 + bl[0].length())) {
                            callBuf.append(bl[0] + " }");
                        } else
                            for (int j = 0; j < bl.length; j++) {
                                if (j != 0)
                                    callBuf.append(filler.toString()
                                            + bl[j].substring(2));
                                else
                                    callBuf.append(bl[j]);
                                // The rows are joined with "}, _" so the VB literal continues
                                // across lines, and the last row closes both levels with "}}".
                                if (j != bl.length - 1)
                                    callBuf.append("}, _\n");
                                else
                                    callBuf.append("}}");
                            }
                    }
                } else {
                    callBuf.append(paramTexts[i]);
                    // Floating arguments need a decimal point to be read as floating literals. If
                    // the value has no '.', ".0" is appended after the text, so a text "3" is
                    // written as "3.0".
                    if (double.class.equals(clsi)) {
                        if (-1 == paramValues[i].indexOf('.')) {
                            callBuf.append(".0");
                        }
                    }
                    if (float.class.equals(clsi)) {
                        if (-1 == paramValues[i].indexOf('.')) {
                            callBuf.append(".0");
                        }
                    }
                }
            } else {
                callBuf.append(paramTexts[i]);
            }
            // Arguments are separated by ", _". After the last one, " _" plus a newline lets the
            // closing parenthesis stand on its own line. A call without arguments just closes on
            // the next line.
            if (i != -1 + paramNames.length)
                callBuf.append(", _");
        }
        if (0 != paramNames.length)
            callBuf.append(" _\n      )\n");
        else
            callBuf.append("\n      )\n");
    }

    /**
     * Upper-cases only the first character, so "getValue" becomes "GetValue". Null and empty
     * strings are returned unchanged.
     */
    private static String capitalize(String s) {
        if (null == s || 0 == s.length()) {
            return s;
        } else {
            return "" + Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
    }

    /**
     * Cuts the string at every '}' and drops the braces. For "{{1, 2}, {3, 4}}" it returns "{{1,
     * 2" and ", {3, 4", because the trailing "}}" gives only empty tokens, which are skipped. "{}"
     * gives the single token "{", and "" gives an empty array.
     */
    public static final String[] beautify2DArray(String as) {
        // splits the string form of a 2D array at its closing braces
        String sep = "}";
        StringTokenizer tokenizer = new StringTokenizer(as, sep);
        Vector v = new Vector();

        while (tokenizer.hasMoreTokens()) {
            v.add(tokenizer.nextToken());
        }
        return (String[]) v.toArray(new String[0]);
    }

    /**
     * Prints a two-dimensional array to standard output, one row per line. `indent` must not be
     * empty, because the first row uses `indent.substring(1)`. That one-space shorter indent makes
     * up for the extra outer '{', so the inner braces of all rows line up.
     */
    public static final void display2DArray(String indent, Object array) {
        String[] bl = beautify2DArray(MethodInvoker.arrayToString(array, ", "));
        if (1 == (bl.length) && 1 == (bl[0].length())) {
            System.out.println("{ }");
        } else
            for (int j = 0; j < bl.length; j++) {

                if (j != 0)
                    System.out.print(indent + bl[j].substring(2));
                else
                    System.out.print(indent.substring(1) + bl[j]);
                if (j != bl.length - 1)
                    System.out.println("},");
                else
                    System.out.println("}}");
            }
    }

    /**
     * Returns one "..\" for each separator found after the last "Demo" in `path`. With "/" as
     * separator, "x/Demo/a/b" leaves "/a/b", which has two separators, so the result is "..\..\".
     * A path without "Demo" gives "". The prefix always uses backslashes, whatever the platform
     * separator is.
     */
    private static final String prefixPath(String path) {
        int i = path.lastIndexOf("Demo");
        if (-1 == i)
            return "";
        String s = path.substring(i + 4);
        String sep = System.getProperty("file.separator");
        String prefix = "";
        while (true) {
            int k = s.indexOf(sep);
            if (-1 == k)
                return prefix;
            else {
                prefix += "..\\";
                s = s.substring(k + sep.length());
            }
        }
    }

    /**
     * Same count as `prefixPath`, but when the prefix is longer than 9 characters (more than three
     * "..\") its first three steps are removed. Four levels "..\..\..\..\" become "..\". Three or
     * fewer levels are returned whole.
     */
    private static final String prefixPathQA(String path) {
        int i = path.lastIndexOf("Demo");
        if (-1 == i)
            return "";
        String s = path.substring(i + 4);
        String sep = System.getProperty("file.separator");
        String prefix = "";
        while (true) {
            int k = s.indexOf(sep);
            if (-1 == k) {
                if (prefix.length() > 9) {
                    return prefix.substring(9);
                } else
                    return prefix;
            } else {
                prefix += "..\\";
                s = s.substring(k + sep.length());
            }
        }
    }

    /**
     * `File.list` returns null when `path` is not a readable directory, and `names.length` would
     * then throw a NullPointerException. The file order is whatever the file system reports.
     */
    private static final String[] vbList(String path) {
        String[] names = new File(path
                + System.getProperty("file.separator")).list();
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++) {
            // `matches` must cover the whole name, so only names ending in lower-case ".vb" are
            // kept; "A.VB" or "a.vbproj" are not.
            if (names[i].matches(".*\\.vb"))
                v.add(names[i]);
        }
        return (String[]) v.toArray(new String[0]);
    }
}

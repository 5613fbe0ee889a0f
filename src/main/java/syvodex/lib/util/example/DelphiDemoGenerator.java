/*
 * Builds a Delphi for .NET console client for one QuestionAnswer. generate assembles the .dpr
 * program text in a StringBuffer, then reuses that buffer for a fixed .cfg options file and a
 * .bdsproj XML project, and writes all three into the given directory. The uses clause lists every
 * .pas unit that unitList finds in that directory. The assembly reference combines prefixPath,
 * which climbs back to the Demo folder, with dllName, which renames the assembly. printVar,
 * printConstant and printCall supply the global result variables, each example's constant
 * parameters and its call statement; all three read the same Example accessors, so their names and
 * types line up. The emitted program pipes its output through a more.com child process and runs
 * every example procedure p_k in order inside one try block.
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
 * generate is the instance entry point; the other methods build pieces of the .dpr text or path
 * strings.
 */
public class DelphiDemoGenerator extends Generator {

   /**
    * Writes a Delphi.NET console client project (.dpr, .cfg and .bdsproj)
    * for the examples of the given QuestionAnswer into the directory path.
    */
   public void generate(QuestionAnswer qa, String path) throws IOException {
      // Unit names come from the output directory itself, so any .pas file already placed there is
      // compiled into the client.
      String[] ul = unitList(path);
      
      // A sorted, duplicate-free set of business-class short names, so each shared instance
      // constant is declared once even when several examples use the same class.
      TreeSet ts = new TreeSet();
      Example[] e = qa.getExamples();
      String clsName = qa.getName();
      StringBuffer sb = new StringBuffer();

      sb.append("program "+clsName+"Client;\n");
      sb.append("\n{$APPTYPE CONSOLE}\n");
      // The assembly path is relative: prefixPath adds one ..\ per folder below the last Demo
      // folder, and dllName renames the assembly.
      sb.append("\n{%DelphiDotNetAssemblyCompiler '"+prefixPath(path));
      sb.append(dllName(qa.getAssembly()));
      sb.append("'}\n");
      sb.append("\nuses\n");
      sb.append("   SysUtils,\n");
      sb.append("   System.Diagnostics,\n");
      sb.append("   System.ComponentModel,\n");
      // The namespace is added only when the delphi import list lacks it, so it is not listed
      // twice in the uses clause.
      if (!((List) qa.imports().get("delphi")).contains(qa.getNamespace()))
         sb.append("   "+qa.getNamespace()+",\n");
      for (Iterator iter = ((List) qa.imports().get("delphi")).iterator(); iter.hasNext();)
         sb.append("   "+iter.next()+",\n");
      for (int j = 0; j < ul.length; ) {
         // Each unit is written as Name in 'Name.pas': substring drops the four characters of
         // .pas, and j is advanced inside the second reference so both parts use the same entry.
         sb.append("   "+ul[j].substring(0,ul[j].length()-4)+" in '"+ul[j++]+"',\n");
      }
      // Every uses entry ends with a comma and newline, so the character two before the end is the
      // last comma; replacing it with a semicolon closes the clause, e.g. Foo in 'Foo.pas', ends
      // as Foo in 'Foo.pas';. SysUtils is always listed, so that comma exists.
      sb.replace(-2+sb.length(), -1+sb.length(), ";");
      sb.append("\ntype\n");
      // A named type that printCall uses to cast two-dimensional array constants when they are
      // passed as arguments and VER160 is not defined.
      sb.append("   TArrayOfArrayOfSystem_Double = Array of Array of Double;\n");      
      sb.append("\n{used components}\n");
      // The const section opened here holds one instanceOf constant per distinct business-class
      // short name; examples with a null short name add none.
      sb.append("const\n"); 

      for (int k = 0; k < e.length; k++) {
         String shName = e[k].getShortName();
         if (null != shName) ts.add(shName);
      }
      for (Iterator iter = ts.iterator(); iter.hasNext();) {
         Object shortName = iter.next();
         sb.append("   instanceOf"+shortName+" : "+shortName+" = "+shortName+".Create();\n");
      }

      // printVar follows the constants, so myProcess and the result variables are globals visible
      // to the helper procedures and to every p_k emitted below.
      printVar(e, sb);

      // Output is paged by starting more.com with redirected standard input; every writeLineByLine
      // and writeIncompleteLine call writes to that stream, so this procedure must run before any
      // of them, which the main block ensures.
      sb.append("procedure initializeWriteByLinePrinter ();\n");
      sb.append("begin\n");
      sb.append("  myProcess := Process.Create;\n");
      sb.append("  myProcess.StartInfo.FileName := 'more.com';\n");
      sb.append("  myProcess.StartInfo.UseShellExecute := False;\n");
      sb.append("  myProcess.StartInfo.RedirectStandardInput := True;\n");
      sb.append("  myProcess.Start();\n");
      sb.append("  myProcess.StandardInput.AutoFlush := True;\n");
      sb.append("end;\n\n");

      // Closing standard input ends the pager's input so WaitForExit can return before the final
      // prompt.
      sb.append("procedure shutDownWriteLineByLinePrinter();\n");
      sb.append("begin\n");
      sb.append("   myProcess.StandardInput.Close;\n");
      sb.append("   myProcess.WaitForExit;\n");
      sb.append("\n");
      sb.append("   writeln( 'Press Return to continue...' );\n");
      sb.append("   readln;\n");
      sb.append("end;\n\n");

      // Str formats with a minimum width of first and last decimal places; the callers here pass 1
      // and 4, so 2.5 prints as 2.5000.
      sb.append("function numberToStr (number : Double; first : Integer; last : Integer) : String;\n");
      sb.append("var\n");
      sb.append("  text : String;\n");
      sb.append("begin\n");
      sb.append("  Str (number:first:last, text);\n");
      sb.append("  Result := text;\n");
      sb.append("end;\n");
      sb.append("\n");
      // There are three overloads each of writeLineByLine and writeIncompleteLine: a string, a
      // Double with width and decimals, or an Integer. The non-string forms reduce to the string
      // form, which writes to the pager.
      sb.append("procedure writeLineByLine (text : String) overload;\n");
      sb.append("begin\n");
      sb.append("  myProcess.StandardInput.WriteLine (text);\n");
      sb.append("end;\n");
      sb.append("\n");
      sb.append("procedure writeLineByLine (number : Double; first : Integer; last : Integer) overload;\n");
      sb.append("begin\n");
      sb.append("  writeLineByLine(numberToStr (number, first, last));\n");
      sb.append("end;\n");
      sb.append("\n");
      sb.append("procedure writeLineByLine (number : Integer) overload;\n");
      sb.append("begin\n");
      sb.append("  writeLineByLine(IntToStr(number));\n");
      sb.append("end;\n");
      sb.append("\n");
      sb.append("procedure writeIncompleteLine (text : String) overload;\n");
      sb.append("begin\n");
      sb.append("  myProcess.StandardInput.Write (text);\n");
      sb.append("end;\n");
      sb.append("\n");
      sb.append("procedure writeIncompleteLine (number : Double; first : Integer; last : Integer) overload;\n");
      sb.append("begin\n");
      sb.append("  writeIncompleteLine(numberToStr (number, first, last));\n");
      sb.append("end;\n");
      sb.append("\n");
      sb.append("procedure writeIncompleteLine (number : Integer) overload;\n");
      sb.append("begin\n");
      sb.append("  writeIncompleteLine(IntToStr(number));\n");
      sb.append("end;\n");
      // displayArray writes one row as (a, b, c) with four decimals and then ends the line; every
      // element but the last gets a trailing comma, so a row holding 1 and 2 prints (1.0000,
      // 2.0000).
      sb.append("\nprocedure displayArray( var a : Array of Double );\n");
      sb.append("var\n");
      sb.append("   i : Integer;\n");
      sb.append("begin\n");
      sb.append("   writeIncompleteLine( '(' );\n");
      sb.append("   for i := low(a) to high(a) do\n");
      sb.append("      if i < high(a) then writeIncompleteLine( numberToStr(a[i],1,4) + ', ' )\n");
      sb.append("      else writeIncompleteLine(a[i],1,4);\n");
      sb.append("   writeIncompleteLine( ')' );\n");
      sb.append("   writeLineByLine( ' ' );\n");
      sb.append("end;\n\n");

      // Each example becomes a parameterless procedure p_k, numbered by its index so the main
      // block can call them in the same order.
      for (int k = 0; k < e.length; k++) { 
         String mthName = capitalize(e[k].getMethodName());
         String[] par = e[k].getParamValues();
         String[] parText = e[k].getParamTexts();
         String[] parName = e[k].getParamNames();
         // check if parameter name is a keyword
         for (int i = 0; i < parName.length; i++) {
            // The renamed name is used for the constant declaration, the displayed value and the
            // call argument alike, since all three read this same array.
            if ("function".equals(parName[i])) parName[i] = parName[i]+'1';
         }
         Type[] partype = e[k].getParamTypes();
         boolean[] ref = e[k].getIsRef();

        sb.append("\nprocedure p_"+k+";\n");
        // Constants are collected in their own buffer because printConstant prefixes const only
        // when it wrote at least one declaration.
        StringBuffer constants = new StringBuffer();
        printConstant(e[k], par, parText, parName, partype, ref, constants);
        sb.append(constants.toString());

         Class rcls = Example.getClass(e[k].getReturnType());
         // A two-dimensional result is shown by a for loop over its rows, so the loop counter i
         // must be declared in this procedure's var section.
         if (null != rcls && rcls.isArray() && 2 == MethodInvoker.getArrayDimensionFromClass(rcls)) {
            sb.append("var\n");
            sb.append("   i : Integer;\n");
         }
         sb.append("begin\n");
         // Parameter-call examples emit only their constants and the call; the description,
         // signature, question, parameter listing and answer are all skipped.
         if (!e[k].isParamCall()) {
            sb.append("   writeLineByLine( ' ' );\n");
            sb.append("   writeLineByLine( ' ' );\n");
      
            // Single quotes become backquotes because every text line is embedded in a Delphi
            // string literal delimited by single quotes; the text is then wrapped at 70 columns
            // and boxed with +.
            String[] expText = 
            beautify(
             e[k].getExampleDesc().replaceAll("'", "`"), 70);
      
            expText = 
             Generator.boxText(expText, "+");
            for (int ii = 0; ii < expText.length; ) 
               sb.append("   writeLineByLine( '"+expText[ii++]+"' );\n");

            sb.append("   writeLineByLine( ' ' );\n");
            sb.append("   writeLineByLine( ' Within this example we test the following method:' );\n");

            sb.append("   writeLineByLine( ' ' );\n");
            String[] method = beautifyMethod(MethodInvoker.methodString(e[k].getMethodName(), e[k].getParamTypes(), e[k].getParamNames()), "java");
            // Continuation lines of the signature are indented by the method name length plus
            // three, so the parameters line up; e.g. a method named sum gives six spaces.
            int lng = 3+e[k].getMethodName().length();
            StringBuffer spc = new StringBuffer();
            for (int ii = 0; ii < lng; ii++) spc.append(' ');
            // Every signature line except the last is followed by a comma: the first line through
            // the length test, the rest through the ii check below.
            sb.append("   writeLineByLine( '    "+method[0]);
            if (method.length > 1) sb.append(",' );\n");
            else sb.append("' );\n");
            for (int ii = 1; ii < method.length; ii++) {
               if (ii < -1+method.length)
                  sb.append("   writeLineByLine( '  "+spc.toString()+method[ii]+",' );\n");
               else
                  sb.append("   writeLineByLine( '  "+spc.toString()+method[ii]+"' );\n");
            }
            sb.append("   writeLineByLine( ' ' );\n");
      
            // The question block is emitted only for a non-empty question. If HTML formatting
            // throws StringIndexOutOfBoundsException, its text lines are dropped while the heading
            // and blank lines remain.
            if (0 < e[k].getQuestion().length()) {
               String[] question = new String[1];
               question[0] = "Question:";
               String[] questionText = Generator.doubleLine(question);
               for (int ii = 0; ii < questionText.length; )
                  sb.append("   writeLineByLine( ' "+questionText[ii++]+"' );\n");
               sb.append("   writeLineByLine( ' ' );\n");

               try {
               Generator.Line[] line = 
                  formatHTML
                   ("{html}"+e[k].getQuestion().replaceAll("'", "`")+"{/html}");
               for (int ii = 0; ii < line.length; ) {
                  sb.append("   writeLineByLine( '    "+line[ii++].getOutput()+"' );\n");
               }
               } catch (StringIndexOutOfBoundsException sioobe) {
               }
               sb.append("   writeLineByLine( ' ' );\n");
            }

            // The heading appears only when the example has parameters; the loop after it prints
            // one name = value line per parameter.
            if (0 < par.length) {
               String[] parDesc = new String[1];
               parDesc[0] = "Parameter values required to solve this problem:";
               String[] parValues = Generator.doubleLine(parDesc);
               for (int ii = 0; ii < parValues.length; )
                  sb.append("   writeLineByLine( ' "+parValues[ii++]+"' );\n");
               sb.append("   writeLineByLine( ' ' );\n");
            }
            for (int i = 0; i < par.length; i++) {
               // Reference parameters print their text unescaped, the same text printCall passes
               // verbatim; the other values are escaped for Delphi first.
               if (!ref[i]) {
                 Class cls = Example.getClass(partype[i]);
                 if (null == cls) {
                    sb.append("   writeLineByLine( '    "+parName[i]+" = "+escape(parText[i], "delphi")+"' );\n");
                 } else {
                   if (cls.isArray()) {
                     if (2 == MethodInvoker.getArrayDimensionFromClass(cls)) {
                        // Continuation rows of a two-dimensional value are indented by six spaces
                        // plus one per name character, so they start under the first row after
                        // name = .
                        String txt = "      ";
                        for (int ii = 0, n = parName[i].length(); ii < n; ii++) txt += " ";
                        try {
                           Object o = MethodInvoker.initArray(cls.getComponentType(), parText[i]);
                           sb.append("   writeLineByLine( '    "+parName[i]+" = ");
                           String[] arrayString = beautify2DArray(escape(MethodInvoker.arrayToString(o, ", ", "delphi"), "delphi"));
                           // A single one-character row means the array text split to just ( and
                           // is shown as an empty pair ( ).
                           if (1 == arrayString.length && 1 == arrayString[0].length())
                              sb.append("( )' );\n");
                           else {
                              // Rows are rejoined after beautify2DArray split them at each closing
                              // parenthesis. The first row is kept whole, later rows lose their
                              // leading two characters, and each row gets back ), or, for the
                              // last, )). So ((1, 2 and , (3, 4 become ((1, 2), and (3, 4)).
                              for (int jk = 0; jk < arrayString.length; jk++) {
                                 if (jk != 0) sb.append("   writeLineByLine( ' "+txt+arrayString[jk].substring(2));
                                 else sb.append(arrayString[jk]);
                                 if (jk != arrayString.length -1) sb.append("),' );\n");
                                 else sb.append("))' );\n");
                              }
                           }
                        } catch (Exception ex) {
                           // The stack trace is printed and generation goes on with the next
                           // parameter.
                           ex.printStackTrace();
                        }
                     } else {
                        try {
                           Object o = MethodInvoker.initArray(cls.getComponentType(), parText[i]);
                           sb.append("   writeLineByLine( '    "+parName[i]+" = ");
                           sb.append(escape(MethodInvoker.arrayToString(o, ", "), "delphi")+"' );\n");
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                     }
                   } else {
                      sb.append("   writeLineByLine( '    "+parName[i]+" = "+escape(parText[i], "delphi")+"' );\n");
                   }
                 }
               } else {
                  sb.append("   writeLineByLine( '    "+parName[i]+" = "+parText[i]+"' );\n");
               }
            }
        }

         // The call is emitted for every example, including parameter calls, and assigns to the
         // result variable printVar declared when the return type is not void.
         printCall(e[k], mthName, par, parText, parName, partype, ref, sb);

         // Answer and result are printed only for described examples whose return class is not
         // void; a return type with no class gives null here and still passes.
         if (!e[k].isParamCall() && !void.class.equals(Example.getClass(e[k].getReturnType()))) {
            String[] answerEval = new String[1];
            answerEval[0] = "Answer evaluated:";
            String[] answerEvalText = Generator.doubleLine(answerEval);
            for (int ii = 0; ii < answerEvalText.length; )
               sb.append("   writeLineByLine( ' "+answerEvalText[ii++]+"' );\n");
            sb.append("   writeLineByLine( ' ' );\n");
            String[] answerLines = 
             beautify(
             e[k].getAnswer().replaceAll("'", "`"), 70);
            for (int ii = 0; ii < answerLines.length; )
               sb.append("   writeLineByLine( '    "+answerLines[ii++]+"' );\n");
            sb.append("   writeLineByLine( ' ' );\n");
   
            // The result display also needs a resolved class; the statements name the result
            // through getCallId, the same name printVar declared.
            if (null != rcls && !void.class.equals(rcls)) {
              if (rcls.isArray()) {
                if (2 == MethodInvoker.getArrayDimensionFromClass(rcls)) {
                  sb.append("   writeIncompleteLine( '       ' );\n");
                  String cid = e[k].getCallId();
                  sb.append("   for i := 0 to high("+cid+") do\n");
                  // The result variable is declared with 1001 fixed rows. Display stops at the
                  // first empty row, whose high is -1.
                  sb.append("      if 0 > high("+cid+"[i]) then break\n");
                  sb.append("      else displayArray("+cid+"[i]);\n");
                } else {
                  // A one-dimensional result is printed with displayArray after a seven-space
                  // indent.
                  sb.append("   writeIncompleteLine( '       ' );\n");
                  sb.append("   displayArray( "+e[k].getCallId()+" );\n");
                }
              } else {
                String rs = "";
                // Floating results are printed with width 1 and four decimals; other results are
                // passed to writeLineByLine as they are. Neither statement ends in a semicolon
                // because it is the last one before the procedure's end.
                if (float.class.equals(rcls) || double.class.equals(rcls)) {
                  rs += e[k].getCallId();
                  sb.append("   writeIncompleteLine( '       ' );\n");
                  sb.append("   writeLineByLine( "+ rs +",1,4 )\n");
                } else {
                  rs += e[k].getCallId();
                  sb.append("   writeIncompleteLine( '       ' );\n");
                  sb.append("   writeLineByLine( "+ rs +" )\n");
                }
              }
            }

         } 

         sb.append("end;\n");
      }

      // The main block starts the pager first, since every output procedure writes to myProcess.
      sb.append("\nbegin\n");
      sb.append("   initializeWriteByLinePrinter;\n");
      sb.append("   writeLineByLine( ' ' );\n");
      sb.append("   writeLineByLine( ' ' );\n");
      sb.append("   writeLineByLine( ' ' );\n");

      String[] title = beautify(
                        clsName+" Console Client Example",70);
      
      title = Generator.boxText(title, "#");
      // The boxed title is centred in 80 columns: a 40-character box gets (80-40)/2 = 20 spaces,
      // and a box wider than 80 gives a negative count and no padding.
      int pref = (80 - title[0].length())/2;
      String pad = "";
      for (int ii = 0; ii < pref; ii++) pad += ' ';

      for (int ii = 0; ii < title.length; )
         sb.append("   writeLineByLine( ' "+pad+title[ii++]+"' );\n");
      sb.append("   writeLineByLine( ' ' );\n");
      // The overview section appears only for non-empty overview text and is formatted like the
      // question, with the same quote replacement.
      if (0 < qa.getOverview().length()) {
         String[] overview = new String[1];
         overview[0] = "Overview";
         String[] overviewText = Generator.doubleLine(overview);
         for (int ii = 0; ii < overviewText.length; )
            sb.append("   writeLineByLine( ' "+overviewText[ii++]+"' );\n");
         sb.append("   writeLineByLine( ' ' );\n");
         try {
         Generator.Line[] line = 
            formatHTML
             ("{html}"+qa.getOverview().replaceAll("'", "`")+"{/html}");
         for (int ii = 0; ii < line.length; ) {
            sb.append("   writeLineByLine( '   "+line[ii++].getOutput()+"' );\n");
         }
         } catch (StringIndexOutOfBoundsException sioobe) {}
         sb.append("   writeLineByLine( ' ' );\n");
      }
      sb.append("   writeLineByLine( ' Press ENTER or SPACE to scroll down.' );\n");
      sb.append("   writeLineByLine( ' ' );\n");
      // All example procedures run inside one try block. An exception skips the remaining examples
      // and its text is written, but the footer and the pager shutdown still follow.
      sb.append("   try\n");
      for (int k = 0; k < e.length; k++)
         sb.append("      p_"+k+";\n");
      sb.append("   except\n");
      sb.append("      on E : Exception do writeLineByLine( E.ToString );\n");
      sb.append("   end;\n");
      sb.append("   writeLineByLine( ' ' );\n");
      String[] footer = beautify("Please scroll up to the top of the console to view " +
                "the examples", 70);
      footer = Generator.boxText(footer, "-");
      pref = (80 - footer[0].length())/2;
      pad = "";
      for (int ii = 0; ii < pref; ii++) pad += ' ';
      for (int ii = 0; ii < footer.length; )
         sb.append("   writeLineByLine( ' "+pad+footer[ii++]+"' );\n"); 
      sb.append("   writeLineByLine( ' ' );\n");      
      sb.append("   shutDownWriteLineByLinePrinter;\n");
      sb.append("end.\n\n");

      // The .dpr file is named after the QuestionAnswer plus Client, written with the platform
      // default charset through getBytes, and overwrites an existing file.
      FileOutputStream fos = new FileOutputStream(path+System.getProperty("file.separator")+qa.getName()+"Client.dpr");
      fos.write(sb.toString().getBytes());
      fos.flush();
      fos.close();
      
      // The buffer is cleared and reused for the compiler options file, whose content does not
      // depend on the examples.
      sb.delete(0,sb.length());
      sb.append("-$A-\n");
      sb.append("-$B-\n");
      sb.append("-$C+\n");
      sb.append("-$D+\n");
      sb.append("-$E-\n");
      sb.append("-$F-\n");
      sb.append("-$G+\n");
      sb.append("-$H+\n");
      sb.append("-$I+\n");
      sb.append("-$J-\n");
      sb.append("-$K-\n");
      sb.append("-$L+\n");
      sb.append("-$M-\n");
      sb.append("-$N+\n");
      sb.append("-$O+\n");
      sb.append("-$P+\n");
      sb.append("-$Q-\n");
      sb.append("-$R-\n");
      sb.append("-$S-\n");
      sb.append("-$T-\n");
      sb.append("-$U-\n");
      sb.append("-$V+\n");
      sb.append("-$W-\n");
      sb.append("-$X+\n");
      sb.append("-$YD\n");
      sb.append("-$Z1\n");
      sb.append("-cg\n");
      sb.append("-vn\n");
      sb.append("-AWinTypes=Borland.Vcl.Windows;WinProcs=Borland.Vcl.Windows;DbiTypes=BDE;DbiProcs=BDE;DbiErrs=BDE;\n");
      sb.append("-H+\n");
      sb.append("-W+\n");
      sb.append("-M\n");
      sb.append("-$M4096,1048576\n");
      sb.append("-K$00400000\n");

      fos = new FileOutputStream(path+System.getProperty("file.separator")+qa.getName()+"Client.cfg");
      fos.write(sb.toString().getBytes());
      fos.flush();
      fos.close();

      // The .bdsproj project names the .dpr as main source and lists the renamed assembly with the
      // same relative prefix as the compiler directive.
      sb.delete(0,sb.length());
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
      sb.append("<BorlandProject>\n");
      sb.append("\t<PersonalityInfo>\n");
      sb.append("\t\t<Option>\n");
      sb.append("\t\t\t<Option Name=\"Personality\" Type=\"String\">DelphiDotNet.Personality</Option>\n");
      sb.append("\t\t\t<Option Name=\"ProjectType\" Type=\"String\"></Option>\n");
      sb.append("\t\t\t<Option Name=\"Version\" Type=\"String\">1.0</Option>\n");
      sb.append("    </Option>\n");
      sb.append("\t</PersonalityInfo>\n");
      sb.append("\t<DelphiDotNet.Personality>\n");
      sb.append("\t\t<Source>\n");
      sb.append("\t\t\t<Source Name=\"MainSource\" Type=\"String\">"+qa.getName()+"Client.dpr</Source>\n");
      sb.append("\t\t</Source>\n");
      sb.append("\t\t<FileVersion>\n");
      sb.append("\t\t\t<FileVersion Name=\"Version\" Type=\"String\">7.0</FileVersion>\n");
      sb.append("\t\t</FileVersion>\n");
      sb.append("    <FileList>\n");
      sb.append("      <File FileName=\"\" ContainerId=\"\" ModuleName=\"SysUtils\"/>\n");
      sb.append("      <File FileName=\""+prefixPath(path)+dllName(qa.getAssembly())+"\" ContainerId=\""+dllName(qa.getAssembly())+"\" ModuleName=\""+dllName(qa.getAssembly())+"\"/>\n");
      sb.append("    </FileList>\n");
      sb.append("  </DelphiDotNet.Personality>\n");
      sb.append("</BorlandProject>\n");

      fos = new FileOutputStream(path+System.getProperty("file.separator")+qa.getName()+"Client.bdsproj");
      fos.write(sb.toString().getBytes());
      fos.flush();
      fos.close();
   }



   /**
    * Rebuilds a dotted assembly name. A part equal to Libraries becomes DelphiLibraries; that test
    * comes first, so such a part never gets the suffix. The second-to-last part gets Demo
    * appended. So A.Libraries.Math.dll gives A.DelphiLibraries.MathDemo.dll. A name without dots
    * comes back unchanged, and StringTokenizer drops empty parts from doubled dots.
    */
   String dllName(String assembly) {
      StringTokenizer st = 
         new StringTokenizer(assembly, ".");
      Vector tokens = new Vector();
      while (st.hasMoreTokens())
         tokens.add(st.nextToken());
      String[] parts = (String[]) tokens.toArray(new String[0]);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < parts.length; i++) {
         if ("Libraries".equals(parts[i])) sb.append("DelphiLibraries");
         else if (i == -2+parts.length)
            sb.append(parts[i]+"Demo");
         else sb.append(parts[i]);
         if (i < -1+parts.length) sb.append(".");
      }
      return sb.toString();
   }

   /**
    * Appends the example's optional comment and its call statement to sb; argument names match the
    * constants printConstant declared, and reference parameters pass their raw text.
    */
   private void printCall(Example e, String mthName, String[] par, String[] parText, 
                          String[] parName, Type[] partype, boolean[] ref, StringBuffer sb) {
      // A one-line comment is written as { text }; longer ones open the brace on the first line
      // and close it after the last, with the lines between indented to match.
      if (!"".equals(e.getComment())) {
         String comment = e.getComment();
         String[] lines = beautify(comment, 70);
         if (1 == lines.length)
            sb.append("   { "+lines[0]+" }\n");
         else {
            sb.append("   { "+lines[0]+"\n");
            int j = 1;
            for (; j < lines.length -1; ) 
               sb.append("     "+lines[j++]+"\n");
            sb.append("     "+lines[lines.length -1]+" }\n");
         }
      }
      String s = "";
      // Business-class methods are called on the shared instanceOf constant, other methods on the
      // example's instance name, and constructors through Type.Create; void methods get no
      // assignment.
      if (e.isBusinessClass()) {
         Class c = Example.getClass(e.getReturnType());
         if (void.class.equals(c)) {
            s = "   instanceOf"+e.getShortName()+"."+mthName+"( ";
         } else {
            s = "   "+e.getCallId()+" := instanceOf"+e.getShortName()+"."+mthName+"( ";
         }
      } else if (!e.isConstructor()) {
         Class c = Example.getClass(e.getReturnType());
         if (void.class.equals(c)) {
            s = "   "+e.getInstanceName()+"."+mthName+"( ";
         } else {
            s = "      "+e.getCallId()+" := "+e.getInstanceName()+"."+mthName+"( ";
         }
      } else {
         s = "   "+e.getCallId()+" := "+mthName+".Create( ";
      }

      sb.append(s);
      sb.append("\n");
      // Each argument sits on its own line followed by a // comment naming the parameter; the
      // separating comma is written before that comment, because the comment runs to the end of
      // the line.
      for (int i = 0; i < parName.length; ) {
         if (!ref[i]) {
            Class cls = Example.getClass(partype[i]);
            if (null == cls) {
                sb.append("      "+parName[i]);
            } else {
              if (cls.isArray()) {
                try {
                   Object o = MethodInvoker.initArray(cls.getComponentType(), par[i]);
                   int[] dims = MethodInvoker.getArrayDimensions(o);
                   // An array with no dimensions has no constant from printConstant, so nil is
                   // passed instead; a one-dimensional array passes its constant.
                   if (0 == dims.length) {
                      if (1 == MethodInvoker.getArrayDimension(o))
                         sb.append("      nil");
                      else if (2 == MethodInvoker.getArrayDimension(o))
                         sb.append("      nil");
                   } else if (1 == MethodInvoker.getArrayDimension(o)) {
                     sb.append("      "+parName[i] );
                   } else if (2 == MethodInvoker.getArrayDimension(o)) {
                     // A two-dimensional constant is passed as it is when VER160 is defined;
                     // otherwise it is cast to the TArrayOfArrayOfSystem_Double type declared in
                     // the program's type section.
                     sb.append("      {$IFDEF VER160}"+parName[i]+"{$ELSE}TArrayOfArrayOfSystem_Double("+parName[i]+"){$ENDIF}" );
                   }
                } catch (Exception ex) {
                   ex.printStackTrace();
                }
              } else {
                 // call by "value"
                sb.append("      "+parName[i]);
              }
            }
         } else {
            sb.append("      "+parText[i]);
         }
         if (i < -1+parName.length) 
            sb.append(", ");
         sb.append(" // "+parName[i]+"\n");
         i++;
      }
      sb.append("   );\n");
   }


   /**
    * Declares the program's globals: myProcess, used by the output helpers, and one result
    * variable per example, named by getCallId.
    */
   private void printVar(Example[] e, StringBuffer sb) {
      sb.append("\nvar\n");
      sb.append("   myProcess : Process;\n");

      for (int k = 0; k < e.length; k++) {
         String s = "";
         // A constructor example of a non-business class declares its variable with the method
         // name as type, the same name printCall calls Create on.
         if (!e[k].isBusinessClass() && e[k].isConstructor()) {
            s = "   "+e[k].getCallId()+" : "+e[k].getMethodName()+";\n";
            sb.append(s);
         } else {
            Class c = Example.getClass(e[k].getReturnType());
            // Void methods get no variable, matching printCall, which assigns no result for them.
            if (!void.class.equals(c)) {
               // A type with no class, such as a component class, is declared by its own name.
               if (null == c) {
                  s = "   "+e[k].getCallId()+" : "+e[k].getReturnType().name+";\n";
               } else if (c.isArray() && 2 == MethodInvoker.getArrayDimensionFromClass(c)) {
                  // Two-dimensional results get a fixed outer range 0..1000 of dynamic rows, typed
                  // by the class getArrayClassFromClass returns.
                  s = "   "+e[k].getCallId()+" : Array[0..1000] of Array of "+MethodInvoker.getLanguageSpecificTypeName(MethodInvoker.getArrayClassFromClass(c),"delphi")+";\n";
               } else {
                  s = "   "+e[k].getCallId()+" : "+MethodInvoker.getLanguageSpecificTypeName(c,"delphi")+";\n";
               }
               sb.append(s);
            }
         }
      }
   }

   /**
    * Writes typed constants for the example's non-reference parameters into the given, initially
    * empty buffer; printCall then passes these names as arguments.
    */
   private void printConstant(Example e, String[] par, String[] parText, 
     String[] parName, Type[] partype, boolean[] ref, StringBuffer sb) {
      // With no parameters nothing is written, so the caller appends no const section.
      if (null == parName || 0 == parName.length) return;
      for (int i = 0; i < parName.length; ) {
         if (!ref[i]) {
            Class cls = Example.getClass(partype[i]);
            if (null == cls) {
               // A type with no class is declared with its own name, and the parameter text as its
               // value.
               sb.append("   "+parName[i]+" : "+partype[i].name+" = "+parText[i]+";\n");
            } else {
              if (cls.isArray()) {
                try {
                   Object o = MethodInvoker.initArray(cls.getComponentType(), par[i]);
                   int[] dims = MethodInvoker.getArrayDimensions(o);
                   // An array with no dimensions gets no declaration; printCall passes nil for it.
                   if (0 != dims.length) {
                   sb.append("   "+parName[i]+" : ");

                   // Each dimension adds a fixed range ending at its size minus one; e.g. sizes 2
                   // and 3 give Array[0..1] of Array[0..2] of before the element type.
                   for (int ii = 0; ii < dims.length; )
                      sb.append("Array[0.."+(-1+dims[ii++])+"] of ");

                   sb.append(MethodInvoker.getLanguageSpecificTypeName(MethodInvoker.getTypeString(MethodInvoker.getArrayClassFromClass(cls)),"delphi")+" = ");

                   if (1 == MethodInvoker.getArrayDimension(o)) {
                      sb.append(MethodInvoker.arrayInitString(o, "delphi"));
                   } else {
                      // Rows of a two-dimensional initialiser start on new lines indented by six
                      // spaces and are rejoined as in generate, ending with )).
                      String txt = "      ";
                      String[] arrayString = beautify2DArray(MethodInvoker.arrayInitString(o, "delphi"));
                      if (1 == arrayString.length && 1 == arrayString[0].length()) 
                         sb.append("( )");
                      else {
                         for (int j = 0; j < arrayString.length; j++) {
                            if (j != 0) sb.append(" "+txt+arrayString[j].substring(2));
                            else sb.append("\n"+txt+arrayString[j]);
                            if (j != arrayString.length -1) sb.append("),\n");
                            else sb.append("))");
                         }
                      }
                   }
                   sb.append(";\n");
                   }
                } catch (Exception ex) {
                   ex.printStackTrace();
                }
              } else {
                 // Scalar constants take their value from the parameter value, not from the
                 // display text used for reference and class-less types.
                 sb.append("   "+parName[i]+" : "+MethodInvoker.getLanguageSpecificTypeName(MethodInvoker.getTypeString(cls),"delphi")+" = "+par[i]+";\n");
              }
            }
         }
         i++;
      }
      // const is prefixed only when a declaration was written, so an example whose parameters are
      // all references or dimensionless arrays gets no const section.
      if (0 != sb.length()) sb.insert(0,"const\n");
   }  

   /**
    * a name like nullValues becomes NullValues.
    */
   private static String capitalize(String mn) {
      // null and empty input are returned as given.
      if (null== mn || 0 == (mn.length())) return mn;
      else return ""+Character.toUpperCase(mn.charAt(0))+
                     mn.substring(1);
   }
   
   /**
    * Splits the string representation of a two-dimensional array
    * into its rows at the ')' characters.
    */
   public static final String[] beautify2DArray(String s) {
      // StringTokenizer drops empty pieces, so ((1, 2), (3, 4)) yields ((1, 2 and , (3, 4 while
      // the closing parentheses leave nothing, and () yields the single piece (.
      String sep = ")";
      StringTokenizer st = new StringTokenizer(s, sep);
      Vector v = new Vector();
      while (st.hasMoreTokens()) {
         v.add(st.nextToken());
      }
      return (String[]) v.toArray(new String[0]);
   }

   /**
    * display an array line by line.
    * @param indent Indentation as String.
    * @param array Object as array.
    */
   public static final void display2DArray(String indent, Object array) {
      // The same row splitting is used to print to standard output with parentheses.
      String[] lines = beautify2DArray(MethodInvoker.arrayToString(array, ", ", "delphi"));

      // The indent must be non-empty: the first row is printed with the indent's first character
      // removed, and later rows with the full indent and their leading two characters dropped.
      if (1 == lines.length && 1 == lines[0].length()) System.out.println("( )");
      else {
         for (int j = 0; j < lines.length; j++) {
            if (j != 0) System.out.print(indent+lines[j].substring(2));
            else System.out.print(indent.substring(1)+lines[j]);
            if (j != lines.length -1) System.out.println("),");
            else System.out.println("))");
         }
      }
   }

   /**
    * obtains the names of the Delphi unit files (*.pas)
    * in the directory passed as parameter.
    *
    * @param path the path to the directory to obtain a list from.
    * @return a <tt>String</tt> array containing the names of the
    *         .pas files in the directory.
    */
   private static final String[] unitList(String path) {
      // path must name an existing directory, since File.list returns null otherwise; a name is
      // kept only when the whole of it ends in the lowercase suffix .pas, in the order File.list
      // gives.
      String[] ul = 
         (new File(path+
         System.getProperty("file.separator"))).list();
      Vector v = new Vector();
      for (int i = 0; i < ul.length; i++)
         if (ul[i].matches(".*\\.pas"))
            v.add(ul[i]);
      return (String[]) v.toArray(new String[0]);
   }


   /**
    * The folder of the build ("Demo") whose last occurrence in the output path the relative
    * assembly path counts from.
    */
   String buildFolder() {
      return "Demo";
   }

   /**
    * Returns one ..\ per folder below the last occurrence of buildFolder() in path, or an empty
    * string when it does not occur, always with backslashes whatever the separator.
    */
   String prefixPath(String path) {
      int i = path.lastIndexOf(buildFolder());
      if (-1 == i) return "";
      // The offset 4 is the length of the string buildFolder returns. For C:\out\Demo\a\b with a
      // backslash separator the rest is \a\b, whose two separators give ..\..\.
      String s = path.substring(i+4);
      String sep = System.getProperty("file.separator");
      String prefix = "";

      for (int k = 0; -1 != (k = s.indexOf(sep));) {
         prefix = prefix+"..\\";
         s = s.substring(k+sep.length());
      }
      return prefix; 
   }
}

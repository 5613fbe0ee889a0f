/*
 * Generates a C# console program that demonstrates the examples of one QuestionAnswer, and writes
 * it next to an XML project file that lists it. generate builds the whole source in one
 * StringBuffer: using directives, a Main that creates the components, then a boxed title, the
 * overview and one section per main example, then a footer and the helper methods. Each section
 * shows the description, the method signature, the question, the parameter values, the C# call
 * that printCall builds, and the answer. Every line the program prints goes through
 * writeCompleteLine into a pager process. The .cs file is written first, because the project file
 * lists every .cs file then present in the target directory.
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
 * The layout helpers called here without a receiver (boxText, beautify, doubleLine, formatHTML,
 * escape, beautifyMethod) are inherited from Generator. This class only decides what text to emit
 * and in what order.
 */
public class DelphiCSDemoGenerator extends Generator {

   /**
    * Writes <name>Client.cs and then <name>Client.bdsproj into path, joining them with the
    * platform file separator. path must be an existing directory, because csList reads its listing
    * to fill the project file.
    */
   public void generate(QuestionAnswer qa, String path) throws IOException {

      // Holds the example ids whose param-call examples have already been emitted. The setup calls
      // for an id therefore appear only before the first main example that carries that id.
      TreeSet eIds = new TreeSet();

      Example[] examples = qa.getExamples();
      String clsName = qa.getName();
      StringBuffer sb = new StringBuffer();
      sb.append("using System;\n");
      sb.append("using SyvoDex.Lib.Util.Example;\n");
      sb.append("using System.Diagnostics;\n");      
      // imports() must map "net" to a List; if it does not, the cast or the contains call throws.
      // The QuestionAnswer's own namespace gets its own using only when that list does not already
      // name it, so no using directive is written twice.
      if (!((List)qa.imports().get("net")).contains(qa.getNamespace())) {
         sb.append("using " + qa.getNamespace() + ";\n");
      }      
      Iterator it = ((List)qa.imports().get("net")).iterator();
      while (it.hasNext())
         sb.append("using " + it.next() + ";\n");
      sb.append("\npublic class " + clsName + "Client {\n");
      /////////////////////////////////////////////////////////////
      // main
      sb.append("   public static void Main( String[] args ) {\n");
      sb.append("      initializeLineByLinePrinter();\n");      
      sb.append("      // used components\n");
      
      // The TreeSet removes duplicate short names and sorts them, so each component is created
      // once, in alphabetical order, as instanceOf<Name>. That is the receiver printCall uses for
      // business-class calls. Examples with a null short name add nothing here.
      TreeSet shortNames = new TreeSet();
      for (int k = 0; k < examples.length; k++) {
         String shName = examples[k].getShortName();
         if (null != shName) shortNames.add(shName);
      }      
      Iterator shortNameIt = shortNames.iterator(); 
      while (shortNameIt.hasNext()) {
         Object obj = shortNameIt.next();         
         sb.append("      " + obj + " instanceOf" + obj + " = new " + obj + "();\n");
      } 
      sb.append("      //\n");
      sb.append("      writeCompleteLine( \" \" );\n");      
      sb.append("      writeCompleteLine( \" \" );\n");      
      sb.append("      writeCompleteLine( \" \" );\n");      
      String[] title = boxText(beautify(clsName + " Console Client Example",70),"#");
      int headerIndent =  (80 - title[0].length())/2;
      String headerPad = "";
      for (int p = 0; p < headerIndent; p++) {
         headerPad = headerPad + ' ';
      }
      int titleIdx = 0;
      while (titleIdx < title.length) {
         sb.append("      writeCompleteLine( \" " + headerPad + title[titleIdx++] +"\" );\n");
      }
      sb.append("      writeCompleteLine( \" \" );\n");            
      //overview
      if (0 < qa.getOverview().length()) {         
         String[] overviewHeader = doubleLine( new String[] {"Overview"});
         int j = 0;
         while (j < overviewHeader.length) {           
            sb.append("      writeCompleteLine( \" " + overviewHeader[j++] +"\" );\n");
         }
         sb.append("      writeCompleteLine( \" \" );\n");
         try {
            Line[] overviewLines = formatHTML("{html}" + qa.getOverview() + "{/html}");
            int k = 0;
            while (k < overviewLines.length) {              
               sb.append("      writeCompleteLine( \"   " + escape(overviewLines[k++].getOutput(),"cs") +"\" );\n");
            }
         } catch (StringIndexOutOfBoundsException sioobe) {}
         sb.append("      writeCompleteLine( \" \" );\n");
      }  
      sb.append("      writeCompleteLine( \" Press ENTER or SPACE to scroll down.\" );\n");      
      sb.append("      writeCompleteLine( \" \" );\n\n");      
      // Only examples that are not param calls get a printed section of their own. Param-call
      // examples reach the output only through printCall, ahead of the main example that shares
      // their id.
      for (int k = 0; k < examples.length; k++) {
         if (!examples[k].isParamCall()) {
            String methodName = capitalize(examples[k].getMethodName());
            String[] paramValues = examples[k].getParamValues();
            String[] paramTexts = examples[k].getParamTexts();
            String[] paramNames = examples[k].getParamNames();
            Type[] paramTypes = examples[k].getParamTypes();
            boolean[] isRef = examples[k].getIsRef();
            if (!examples[k].isParamCall()) {
               sb.append("      writeCompleteLine( \" \" );\n");               
               sb.append("      writeCompleteLine( \" \" );\n");
               String[] descLines = boxText(beautify(examples[k].getExampleDesc(),70),"+");
               int descIdx = 0;
               while (descIdx < descLines.length) {
                  sb.append("      writeCompleteLine( \"" + escape(descLines[descIdx++],"cs") +"\" );\n");
               }                    
               sb.append("      writeCompleteLine( \" \" );\n");         
               sb.append("      writeCompleteLine( \" Within this example we test the following method:\" );\n");
               sb.append("      writeCompleteLine( \" \" );\n");
               // The signature is split into lines by beautifyMethod. Continuation lines are
               // indented by 2 spaces plus 3 plus the length of the method name, so parameters
               // line up under the first one: a method named "add" gets 2+6 spaces. Every line
               // except the last ends with a comma.
               String[] bm = beautifyMethod(MethodInvoker.methodString(examples[k].getMethodName(),examples[k].getParamTypes(), examples[k].getParamNames()),"java");               
               int indentLen = 3+examples[k].getMethodName().length();
               StringBuffer tab = new StringBuffer();
               for (int w = 0; w < indentLen; w++) {
                  tab.append(' ');
               }
               sb.append("      writeCompleteLine( \"    " + bm[0]);
               if (bm.length > 1)                      
                  sb.append(",\" );\n") ;
               else
                  sb.append("\" );\n");
               for (int j = 1; j < bm.length; j++) {
                  if (j < bm.length - 1) {
                     sb.append("      writeCompleteLine( \"  " + tab.toString() + bm[j] + ",\" );\n");
                  }
                  else {
                     sb.append("      writeCompleteLine( \"  " + tab.toString() + bm[j] + "\" );\n");
                  }
               }
               sb.append("      writeCompleteLine( \" \" );\n");
               // Same pattern as the overview: a double-lined header, then the question run
               // through formatHTML and escaped for a C# string literal. A formatting exception
               // again leaves only the header.
               if (0 < examples[k].getQuestion().length()) {                     
                  String[] questionHeader = doubleLine( new String[] {"Question:"});
                  int j = 0;
                  while (j < questionHeader.length) {                    
                     sb.append("      writeCompleteLine( \" " + questionHeader[j++] +"\" );\n");
                  }
                  sb.append("      writeCompleteLine( \" \" );\n");
                  try {
                     Line[] questionLines = formatHTML("{html}" + examples[k].getQuestion() + "{/html}");
                     int j1 = 0;
                     while (j1 < questionLines.length) {
                        sb.append("      writeCompleteLine( \"    " + escape(questionLines[j1++].getOutput(),"cs") +"\" );\n");
                     }
                  } catch (StringIndexOutOfBoundsException sioobe) {}
                  sb.append("      writeCompleteLine( \" \" );\n");
               }            
               String[] paramHeader = doubleLine( new String[] {"Parameter values required to solve this problem:"});
               int headerIdx = 0;
               while (headerIdx < paramHeader.length) {                
                  sb.append("      writeCompleteLine( \" " + paramHeader[headerIdx++] +"\" );\n");
               }
               sb.append("      writeCompleteLine( \" \" );\n");            
               for (int j = 0; j < paramValues.length; j++) {
                  // Entries flagged in isRef are printed with their raw text and no escaping.
                  // Other entries are chosen by the class that Example.getClass resolves; a null
                  // class falls back to the escaped text.
                  if (!isRef[j]) {                               
                     Class clsj = Example.getClass(paramTypes[j]);                     
                     if (null == clsj) {
                        sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + escape(paramTexts[j],"cs") + "\" );\n");
                     }
                     else if (clsj.isArray()) {                    
                        // Two-dimensional values are parsed with initArray, turned back into text
                        // by arrayToString, and split at each '}' by beautify2DArray. The '}'
                        // characters are then put back: "}," after each row but the last, and "}}"
                        // after the last. Later rows drop their first two characters, the ", "
                        // that followed a '}'. They are indented by seven spaces plus the name
                        // length so they line up after "name = ".
                        if ( 2 == MethodInvoker.getArrayDimensionFromClass(clsj)) {                                              
                           // how each sub array is shown
                           String indent = "       ";
                           // deviation for the name of the parameter
                           int nameLen = paramNames[j].length();
                           for (int c=0;c<nameLen;c++)
                              indent = indent + " ";
                           try {
                              Object arr = MethodInvoker.initArray(clsj.getComponentType(),paramTexts[j]);
                              sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = ");
                              String[] rows = beautify2DArray(escape(MethodInvoker.arrayToString(arr,", "),"cs"));
                              // A split that yields one token of one character, as "{}" becomes
                              // "{", is printed as the empty array "{ }".
                              if ( ((1 == rows.length) && (1 == rows[0].length())) ) {
                                 sb.append("{ }\" );\n");
                              } else {
                                 for (int jj=0;jj<rows.length;jj++) {
                                    if ( 0 != jj ) {
                                       sb.append("      writeCompleteLine( \" "+indent + rows[jj].substring(2));
                                    } else {
                                       sb.append(rows[jj]);
                                    }
                                    if ( jj != rows.length-1 ) {
                                       sb.append("},\" );\n");
                                    } else {
                                       sb.append("}}\" );\n");
                                    }
                                 }
                              }
                           } catch (Exception ex) {
                              ex.printStackTrace();
                           }
                        } else if (1 == MethodInvoker.getArrayDimensionFromClass(clsj)) {
                           try {
                              Object arr = MethodInvoker.initArray(clsj.getComponentType(),paramTexts[j]);
                              sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = ");
                              sb.append(escape(MethodInvoker.arrayToString(arr,", "),"cs"));
                              sb.append("\" );\n");
                           } catch (Exception ex) {
                              ex.printStackTrace();
                           }
                        }
                     } else {
                        sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + escape(paramTexts[j],"cs") + "\" );\n");
                     }                     
                  } else {
                     sb.append("      writeCompleteLine( \"    " + paramNames[j] + " = " + paramTexts[j] + "\" );\n");
                  }
               }               
            }            
            // callBuf gathers the generated call statements for this example, together with any
            // setup calls that must come before it.
            StringBuffer callBuf = new StringBuffer();
            // The first time an example id is met, every param-call example with that id is
            // emitted through printCall, in array order, ahead of the main call. Later main
            // examples with the same id get only their own call.
            if (!eIds.contains(examples[k].getExampleId())) {
               String exId = examples[k].getExampleId();
               eIds.add(exId);
               for (int h = 0; h < examples.length; h++) {
                  if (examples[h].isParamCall() && examples[h].getExampleId().equals(exId))
                     printCall(examples, examples[h],capitalize(examples[h].getMethodName()),
                     examples[h].getParamValues(), examples[h].getParamTexts(),examples[h].getParamNames(),
                     examples[h].getParamTypes(), examples[h].getIsRef(), callBuf);
               }
            }
            printCall(examples, examples[k],methodName, paramValues, paramTexts,paramNames,
                paramTypes, isRef, callBuf);
            sb.append(callBuf.toString());         
            /////////////////////////////////////////
            // add answer code
            if (!examples[k].isParamCall() && !void.class.equals(Example.getClass(examples[k].getReturnType()))) {
               sb.append("      writeCompleteLine( \" \" );\n");
               String[] answerHeader = doubleLine( new String[] {"Answer evaluated:"});
               int j = 0;
               while (j < answerHeader.length) {
                  sb.append("      writeCompleteLine( \" " + answerHeader[j++] +"\" );\n");
               }
               sb.append("      writeCompleteLine( \" \" );\n");            
               String[] answerLines = beautify(examples[k].getAnswer(),70);
               int j1 = 0;
               while (j1 < answerLines.length) {
                  sb.append("      writeCompleteLine( \"    " + escape(answerLines[j1++],"cs") +"\" );\n");
               }
               sb.append("      writeCompleteLine( \" \" );\n" );
               Class rcls = Example.getClass(examples[k].getReturnType());
               if (null != rcls && !void.class.equals(rcls)) {                  
                  // Both branches emit the same code. The generated program prints an array result
                  // with MethodInvoker.arrayToString, using ", " between elements.
                  if (rcls.isArray()) {                                                       
                     if ( 2 == MethodInvoker.getArrayDimensionFromClass(rcls)) {
                        sb.append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + examples[k].getCallId() + ", \", \" ) );\n"); 
                     } else {
                        sb.append("      writeCompleteLine( \"       \" + MethodInvoker.arrayToString( " + examples[k].getCallId() + ", \", \" ) );\n"); 
                     }
                  } else {
                     String rs = "";
                     // float and double results go through the generated double2String. Every
                     // other type is joined to the string by C# concatenation, so "       " + r1
                     // prints r1's ToString text.
                     if (float.class.equals(rcls) || double.class.equals(rcls)) {                        
                        rs = "double2String( " + examples[k].getCallId() + " )";
                     } else {
                        rs = "" + examples[k].getCallId();
                     }                     
                     sb.append("      writeCompleteLine( \"       \" + " + rs + " );\n");
                  }
               }
               sb.append("      writeCompleteLine( \" \" );\n\n");            
            } else {
               sb.append("\n");
            }
         }
      }
      //--- scrollup ---//
      sb.append("      writeCompleteLine( \" \" );\n");            
      // The footer is centred the same way as the title: the padding is (80 minus the width of its
      // first line) / 2, and no padding is added when that is negative.
      String[] footer = boxText(beautify("Please scroll up to the top of the console to view the examples",70),"-");
      int footerIndent = (80 - footer[0].length())/2;
      String footerPad = "";
      for (int p = 0; p < footerIndent; p++) {
         footerPad = footerPad + ' ';
      }
      int footerIdx = 0;
      while (footerIdx < footer.length) {
         sb.append("      writeCompleteLine( \" " + footerPad + footer[footerIdx++] +"\" );\n");
      }    
      sb.append("      writeCompleteLine( \" \" );\n");
      sb.append("\n      shutdownLineByLinePrinter ();\n   }\n");      
      // myProcess is shared by the three generated helpers. Main calls initializeLineByLinePrinter
      // first and shutdownLineByLinePrinter last, so every writeCompleteLine in between has an
      // open pager to write to.
      sb.append("   private static System.Diagnostics.Process myProcess = null;\n\n");      
      sb.append("   private static void initializeLineByLinePrinter () {\n");
      // The generated code starts the pager more.com with standard input redirected. AutoFlush
      // makes each written line reach the pager at once instead of sitting in a buffer.
      sb.append("\t  myProcess = new Process ();\n");
      sb.append("\t  myProcess.StartInfo.FileName = \"more.com\";\n");
      sb.append("\t  myProcess.StartInfo.UseShellExecute = false;\n");
      sb.append("\t  myProcess.StartInfo.RedirectStandardInput = true;\n");
      sb.append("\t  myProcess.Start();\n");
      sb.append("\t  myProcess.StandardInput.AutoFlush = true;\n");
      sb.append("   }\n\n");    
      sb.append("   private static void shutdownLineByLinePrinter () {\n");      
      // Closing the pager's input ends its stream, so WaitForExit can return. The console then
      // waits for Return before the program ends.
      sb.append("\t  myProcess.StandardInput.Close ();\n");
      sb.append("\t  myProcess.WaitForExit ();\n\n");
      sb.append("     System.Console.WriteLine (\"Press Return to continue...\");\n");
      sb.append("\t  System.Console.ReadLine();\n");
      sb.append("   }\n\n");
      sb.append("   private static void writeCompleteLine (String text) {\n");      
      sb.append("\t  myProcess.StandardInput.WriteLine (text);\n");
      sb.append("   }\n\n");      
      sb.append("   private void writeIncompleteLine (String text) {\n");      
      sb.append("\t  myProcess.StandardInput.Write (text);\n");
      sb.append("   }\n");            
      //double2String
      sb.append("   public static String double2String( double d ) \n   {\n");
      // NaN, the infinities and the extreme values are returned unchanged, because the (int) cast
      // below cannot hold them.
      sb.append("      if ( System.Double.IsNaN( d ) ) return d.ToString();\n");      
      sb.append("      if ( System.Double.IsNegativeInfinity( d ) ) return d.ToString();\n");
      sb.append("      if ( System.Double.IsPositiveInfinity( d ) ) return d.ToString();\n");
      sb.append("      if ( d == Double.MinValue ) return d.ToString();\n");
      sb.append("      if ( d == Double.MaxValue ) return d.ToString();\n");
      // Cuts the fraction down to four digits, rounding toward zero. For 3.14159, frac is 0.14159,
      // (int)1415.9 is 1415, frac4 is 0.1415, and the result is "3.1415". For -2.56789, frac is
      // -0.56789 and the result is "-2.5678".
      sb.append("      double frac = d % 1;\n");
      sb.append("      double frac4 = ( int )( frac * 10000 ) / 10000.0;\n");
      sb.append("      return \"\" + ( d - frac + frac4 );\n   }\n");
      sb.append("}\n\n");
      // getBytes() without an argument encodes in the platform default charset. The file name is
      // the same <name>Client used for the generated class.
      FileOutputStream fos = new FileOutputStream( path + System.getProperty("file.separator") + qa.getName()+ "Client.cs");
      fos.write(sb.toString().getBytes());
      fos.flush();
      fos.close();
      // The same buffer is emptied and reused to build the project XML.
      sb.delete(0,sb.length());
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
      sb.append("<BorlandProject>\n");
      sb.append("\t<PersonalityInfo>\n");
      sb.append("\t\t<Option>\n");
      sb.append("\t\t\t<Option Name=\"Personality\" Type=\"String\">CSharp.Personality</Option>\n");
      sb.append("\t\t\t<Option Name=\"ProjectType\" Type=\"String\">Application</Option>\n");
      sb.append("\t\t\t<Option Name=\"Version\" Type=\"String\">1.0</Option>\n");
      sb.append("    </Option>\n");
      sb.append("\t</PersonalityInfo>\n");
      sb.append("\t<CSharp.Personality>\n");
      sb.append("      <Options>\n");	
      sb.append("      \t<OptionsSet Name=\"Debug\">\n");
      sb.append("      \t   <Options>\n");
      sb.append("               <Options Name=\"TargetType\" Type=\"String\">Console</Options>\n");
      sb.append("      \t   </Options>\n");
      sb.append("      \t</OptionsSet>\n");			
      sb.append("    </Options>\n");
      sb.append("    <FileList>\n");
      // csList runs after the .cs file has been written, so the new client appears in the
      // FileList. The ModuleName is the file name with every ".cs" match removed.
      String[] css = csList(path);
      for (int i = 0; i < css.length; i++) {
         sb.append("      <File FileName=\"" + css[i] + "\" ContainerId=\"CSharpCompiler\" ModuleName=\""+css[i].replaceAll("\\.cs","")+"\"/>\n");
      }      
      // The QA library is referenced through prefixPathQA. The demo assembly is referenced through
      // prefixPath and dllName, with ".dll" changed to "Demo.dll": "X.Libraries.Y.dll" becomes
      // "X.DelphiLibraries.YDemo.dll", with module name "X.DelphiLibraries.YDemo".
      sb.append("      <File FileName=\"" + prefixPathQA(path) + "QALibrary.dll\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"QALibrary\"/>\n");
      sb.append("      <File FileName=\"" + prefixPath(path) + ""+dllName(qa.getAssembly()).replaceAll("\\.dll", "Demo.dll") + "\" ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\""+dllName(qa.getAssembly()).replaceAll("\\.dll", "Demo")+"\"/>\n");
      sb.append("      <File FileName=\"$(SystemRoot)\\microsoft.net\\framework\\v1.1.4322\\System.dll\" ContainerId=\"DotNetAssemblyCompiler\" AssemblyName=\"System\"/>\n");
      sb.append("    </FileList>\n");
      sb.append("  </CSharp.Personality>\n");
      sb.append("</BorlandProject>\n");
      fos = new FileOutputStream( path + System.getProperty("file.separator") + qa.getName()+ "Client.bdsproj");
      fos.write(sb.toString().getBytes());
      fos.flush();
      fos.close();
   }
   
   /**
    * Splits the assembly name at dots and changes every token equal to "Libraries" into
    * "DelphiLibraries", then joins the tokens with dots. StringTokenizer skips empty tokens, so
    * "a..b." comes back as "a.b".
    */
   private final static String dllName(String assembly) {
      StringTokenizer tokenizer = new StringTokenizer(assembly,".");
      Vector tokens = new Vector();
      while ( tokenizer.hasMoreTokens() ) {
         tokens.add(tokenizer.nextToken());
      }
      String[] parts = (String[])tokens.toArray(new String[0]);
      StringBuffer sb = new StringBuffer();
      for ( int i=0;i<parts.length;i++ ) {
         if ( "Libraries".equals(parts[i]) ) {
            sb.append("DelphiLibraries");
         } else {
            sb.append(parts[i]);
         }
         if ( i < parts.length - 1 ) sb.append(".");
      }
      return sb.toString();
   }   
   
   /**
    * Appends one C# statement to sb1. Any comment lines come first, then the left-hand side, then
    * one argument per line, each followed by a // comment that names the parameter, then the
    * closing ")". There are three left-hand forms: a business-class method called on
    * instanceOf<ShortName>, a call on getInstanceName(), and a constructor call.
    */
   private void printCall(Example[] all, Example example,String methodName, String[] paramValues,String[] paramTexts,
                          String[] paramNames,Type[] paramTypes, boolean[] isRef, StringBuffer sb1) {
      ////////////////////////////////////////////////////////////////
      // test for additional comment
      if (!"".equals(example.getComment())) {
         String comment =  example.getComment();
         String[] commentLines = beautify(comment,70);
         int j = 0;
         while (j < commentLines.length) {          
            sb1.append("      // " + commentLines[j++] + "\n");
         }
      }

      String s = "";
      //// business class 
      if (example.isBusinessClass()) {
         Class c = Example.getClass(example.getReturnType());
         // A return class of null is not void.class, so an unresolved type still declares a result
         // variable, named by the Type's own name field.
         if (void.class.equals(c)) {
            s = "      instanceOf" + example.getShortName() +  "." + methodName + "( ";
         } else {
            String clsName = null == c ? example.getReturnType().name 
                                       : MethodInvoker.getLanguageSpecificTypeName(c,"cs");
            s = "      " + clsName + " " + example.getCallId() + " = instanceOf" + example.getShortName() +  "." + methodName + "( ";
         }
      }
      //// static method
      else if (!example.isConstructor()) {
         Class c = Example.getClass(example.getReturnType());
         if (void.class.equals(c)) {
            s = "      " + example.getInstanceName() + "." + methodName + "( ";
         } else {
            // Unlike the business-class branch, this one names the variable's type with
            // getTypeString, not the "cs" type name.
            String clsName = null == c ? example.getReturnType().name 
                                       : MethodInvoker.getTypeString(c);
            s = "      " + clsName + " " + example.getCallId() + " = " + example.getInstanceName() + "." + methodName + "( ";
         }
      }
      //// constructor
      else {
         s = "      " + methodName + " " + example.getCallId() + " = new " +  methodName + "( ";
      }
      
      sb1.append(s);
      // With no parameters the loop adds nothing, and the statement is "( " followed by a line
      // holding ");".
      for (int i = 0; i < paramNames.length; i++) {
         sb1.append("\n         ");
         if (!isRef[i]) {                          
            Class clsi = Example.getClass(paramTypes[i]);
            if (null == clsi) {
               sb1.append(paramTexts[i]);
            }
            else if (clsi.isArray()) {
               String arrayInit = "";
               // If initArray fails, arrayInit stays empty. A one-dimensional argument is then
               // empty text, and a deeper one yields no rows, so nothing is written for it.
               try {
                  Object arr = MethodInvoker.initArray(clsi.getComponentType(),paramTexts[i]);
                  arrayInit = MethodInvoker.arrayInitString(arr,"cs");
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
               if ( 1 == MethodInvoker.getArrayDimensionFromClass(clsi) ) {
                  sb1.append(arrayInit);
               } else {
                  // The filler has the length of nine spaces plus "new ", the type name and two
                  // spaces, so later rows are indented by that much.
                  String ss = "         new " + MethodInvoker.getLanguageSpecificTypeName(clsi,"cs") + "  ";
                  StringBuffer filler = new StringBuffer("");
                  for (int kk=0;kk<ss.length();kk++) {filler.append(" ");}
                  String[] bl = beautify2DArray(arrayInit);
                  // A single row ending in '{' is closed with " }" as an empty array initializer.
                  // Longer results are reassembled with "}," and "}}", as in the parameter
                  // listing.
                  if (1 == bl.length && '{' == bl[0].charAt(bl[0].length()-1)) {                  
                     sb1.append(bl[0] + " }");
                  } else {                  
                     for (int j = 0; j < bl.length; j++) {
                        if (j != 0) { 
                           sb1.append(filler + bl[j].substring(2));
                        } else {
                           sb1.append(bl[j]);
                        }
                        if (j != bl.length-1) {
                           sb1.append("},\n");
                        } else {
                           sb1.append("}}");
                        }
                     }
                  }
               }                     
            } else {
               sb1.append(paramTexts[i]);
               // A double value with no '.' gets ".0", so C# reads it as a double literal: "5"
               // becomes "5.0". The test uses paramValues but appends to paramTexts.
               if (double.class.equals(clsi) && -1 == paramValues[i].indexOf('.'))
                  sb1.append(".0");
               // float gets an "f" suffix only when the value contains a '.': "2.5" becomes
               // "2.5f", while "3" stays "3".
               if (float.class.equals(clsi) && -1 != paramValues[i].indexOf('.'))
                  sb1.append("f");
            }
         }
         else {
            sb1.append(paramTexts[i]);
         }              
         // Only the last argument lacks the separating comma. Its name comment still follows it.
         if (i == paramNames.length-1) {
            sb1.append(" // " + paramNames[i]);
         } else {
            sb1.append(", // " + paramNames[i]);
         }
      }
      sb1.append("\n      );\n");
   }
   
   /**
    * null and empty strings come back unchanged. Otherwise only the first character is
    * upper-cased, so "getValue" becomes "GetValue".
    */
   private static String capitalize(String s) {
      if ((null != s) && (0 != s.length())) {
         s = "" + Character.toUpperCase(s.charAt(0)) + s.substring(1);
      }
      return s;
   }  
   
   /**
    * Splits at every '}' and drops it. Because StringTokenizer skips empty tokens, "{{1, 2}, {3}}"
    * gives "{{1, 2" and ", {3". Callers trim the leading ", " and add the braces back.
    */
   public final static String[] beautify2DArray(String s) {
      String sep = "}";
      StringTokenizer tokenizer = new StringTokenizer(s,sep);
      Vector v = new Vector();
      while ( tokenizer.hasMoreTokens() )
         v.add(tokenizer.nextToken());
      return (String[])v.toArray(new String[0]);
   }
   
   /**
    * Prints the same row layout to System.out. The first row uses indent without its first
    * character, and later rows use the whole indent with their leading ", " removed.
    */
   public final static void display2DArray(String indent, Object array) {
      String[] bl = beautify2DArray(MethodInvoker.arrayToString(array,", "));
      if  ((1 == bl.length) && (1 == bl[0].length()) ) {         
         System.out.println("{ }");      
      } else {
         for (int j = 0; j < bl.length; j++) {
            if (j != 0) {
               System.out.print(indent + bl[j].substring(2));
            } else {
               System.out.print(indent.substring(1) + bl[j]);
            }
            if (j != bl.length-1) {
               System.out.println("},");
            } else {
               System.out.println("}}");
            }
         }
      }
   }  
   
   /**
    * Builds one "..\" for each file separator after the last "Demo" in path. With "\" as
    * separator, "C:\w\Demo\a\b" leaves "\a\b" and gives "..\..\". A path without "Demo" gives "".
    * The prefix always uses backslashes, whatever the platform separator.
    */
   private final static String prefixPath(String path) {
      int i = path.lastIndexOf("Demo");
      if (-1 == i) return "";
      String s = path.substring(i+4);
      String sep = System.getProperty("file.separator");
      String prefix = "";
      while ( true ) {
         int k = s.indexOf(sep);
         if (-1 == k) break;
         prefix += "..\\";
         s = s.substring(k+sep.length());
      }
      return prefix;
   }
   
   private final static String prefixPathQA(String path) {
      int i = path.lastIndexOf("Demo");
      if (-1 == i) return "";
      String s = path.substring(i+4);
      String sep = System.getProperty("file.separator");
      String prefix = "";
      while ( true ) {
         int k = s.indexOf(sep);
         if (-1 == k) break;
         prefix += "..\\";
         s = s.substring(k+sep.length());
      }           
      // Each level is three characters, so dropping nine removes three levels: four levels,
      // "..\..\..\..\", become "..\". Three levels or fewer (at most nine characters) are returned
      // unchanged.
      return (prefix.length() > 9) ? prefix.substring(9) : prefix;
   }  

   private final static String[] csList(String path) {
      // File.list returns null when path is not a readable directory, and ul.length would then
      // throw. The order of the names is whatever the file system reports.
      String[] ul = new File(path + System.getProperty("file.separator")).list();      
      Vector v = new Vector();      
      for (int i=0;i<ul.length;i++) {
         // matches needs the whole name to match, so only names ending in ".cs" are kept.
         if (ul[i].matches(".*\\.cs")) {
            v.add(ul[i]);
         }
      }            
      return (String[])v.toArray(new String[0]);
   }     
}

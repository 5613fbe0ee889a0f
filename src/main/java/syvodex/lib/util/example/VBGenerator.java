/*
 * Builds the source of a Visual Basic console module that walks through a set of examples, then
 * writes it to a file named after the question-answer's name plus "Client.vb". generate appends
 * everything to one StringBuffer in a fixed order: imports, a Module whose Sub Main declares one
 * instance per distinct short name, a banner, an optional overview, then one section per regular
 * example, and a closing banner. Each example section lists the description, the method signature,
 * the question and the parameters, then the call code from printCall and the answer display. The
 * VB helpers Double2String, displayArray and display2DArray come after Main so that the emitted
 * answer lines can call them. beautify2DArray splits array text into one piece per row, and both
 * the code generation and the Java display2DArray use it.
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
 * Generates the vb client for the given component.
 */
public class VBGenerator extends Generator {

/**
 * Creates a new instance of the VBGenerator.
 */
public VBGenerator() {
    // VBGenerator has no fields of its own, so all working state lives in the locals of generate.
    super();
}

/**
 * Generates the Example Client.
 * @param questionAnswer the question-answer class whose fields are allready filled.
 * @param path the path to the directory where the output file will be stored.
 */
public void generate(QuestionAnswer questionAnswer, String path)
    throws IOException {

    // declaration and initialization of some private variables
    TreeSet ids = new TreeSet();
    // The order of this array decides the order of the sections in the output. ids, declared just
    // above, records the example ids whose parameter-call examples have already been emitted.
    Example[] examples = questionAnswer.getExamples();
    String cname = questionAnswer.getName();
    StringBuffer output = new StringBuffer();


    // The package-imports of net-classes
    output.append("Imports System\n");
    output.append("Imports Microsoft.VisualBasic\n");
    // These three imports are written for every module. The namespace and the "net" list are added
    // after them.
    output.append("Imports SyvoDex.Lib.Util.Example\n");
    // The import of the namespace
    if (!((List)questionAnswer.imports().get("net")).contains(
        questionAnswer.getNamespace())) {
        // The namespace gets its own Imports line only when the "net" list lacks it, so the loop
        // below never writes it twice.
        output.append("Imports " + questionAnswer.getNamespace() + "\n");
    }
    // The remaining net imports.
    Iterator lit = ((List)questionAnswer.imports().get("net")).iterator();
    // Each entry of the "net" list is written verbatim, in list order, one Imports line each.
    while (lit.hasNext()) {
        output.append("Imports " + lit.next() + "\n");
    }

    // The class and main method definition.
    output.append("\nModule " + cname + "Client\n");
    output.append("   Sub Main()\n");

    // Initialization of arguments.
    output.append("      ' used components\n");
    // The TreeSet keeps each non-null short name once, sorted in String natural order. Each class
    // therefore gets exactly one Dim declaration, whatever order or number of examples use it.
    TreeSet shnames = new TreeSet();
    for (int k=0; k<examples.length; k++) {
        String shname = examples[k].getShortName();
        if (null!=shname) {
            shnames.add(shname);
        }
    }
    // find the business class short name
    String businessClassShName = questionAnswer.getBusinessClassShName();

    lit = shnames.iterator();
    while (lit.hasNext()) {
        Object shName = lit.next();
        // Only the business class short name is qualified with the namespace. For example,
        // namespace "Demo.Calc" and short name "Calc" give "Dim instanceOfCalc As Demo.Calc.Calc =
        // New Demo.Calc.Calc". Other types rely on the Imports lines.
        if (shName.toString().equals(businessClassShName)){
            output.append("      Dim instanceOf"+shName+" As "+questionAnswer.getNamespace()+"."+shName+" = New "+questionAnswer.getNamespace()+"."+shName+"\n");
        } else {
            output.append("      Dim instanceOf"+shName+" As "+shName+" = New "+shName+"\n");
        }
    }
    // A bare VB comment line closes the declarations block.
    output.append("      '\n");



    // print the heading
    output.append("      System.Console.WriteLine( \" \" )\n");
    output.append("      System.Console.WriteLine( \" \" )\n");
    output.append("      System.Console.WriteLine( \" \" )\n");
    // The title is wrapped with width argument 70 and then framed in '#' by boxText. Each
    // resulting string becomes one WriteLine.
    String[] bannerLines = boxText(
        beautify(cname + " Console Client Example", 70),"#");
    // The banner is centred in 80 columns using the width of its first line: a 40-character line
    // gives (80 - 40) / 2 = 20 spaces. For lines wider than 80 the result is negative, the loop
    // below never runs and no indent is added.
    int indent = (80 - bannerLines[0].length()) / 2;
    String idStr = "";
    for (int k = 0; k < indent; k++) {
        idStr += ' ';
    }
    // k is advanced inside the append expression rather than in the for header.
    for (int k = 0; k < bannerLines.length;) {
        output.append("      System.Console.WriteLine( \" " + idStr +
                          bannerLines[k++] + "\" )\n");
    }
    output.append("      System.Console.WriteLine( \" \" )\n");

    // prints the overview
    if (0<questionAnswer.getOverview().length()){
        // doubleLine decorates the heading, which may yield several lines, each printed on its
        // own.
        String[] overviewLines = Generator.doubleLine(new String[]{"Overview"});
        for (int k=0; k< overviewLines.length; k++) {
            output.append("      System.Console.WriteLine( \" "+overviewLines[k]+"\" )\n");
        }
        output.append("      System.Console.WriteLine( \" \" )\n");
        try{
            // The text is wrapped in {html}...{/html} markers before formatHTML parses it. If
            // formatting throws StringIndexOutOfBoundsException, it is swallowed: any lines
            // already appended stay, and the section still ends with its blank line.
            String handledHTML = "{html}"+questionAnswer.getOverview()+"{/html}";
            Generator.Line[] overview = Generator.formatHTML(handledHTML);
            for (int k=0; k< overview.length; k++) {
                // Each formatted line is escaped for a VB string literal and indented by three
                // spaces.
                output.append("      System.Console.WriteLine( \"   "+escape(overview[k].getOutput(), "vb")+"\" )\n");
            }
        } catch (StringIndexOutOfBoundsException sioobe){
        }

        output.append("      System.Console.WriteLine( \" \" )\n");
    }


    // print the press space notification notation
    output.append("      System.Console.WriteLine( \" Press ENTER or SPACE to scroll down.\" )\n");
    output.append("      System.Console.WriteLine( \" \" )\n\n");


    // Initializes the values of arguments & prints the results.
    for (int i = 0; i < examples.length; i++) {
        if (examples[i].isParamCall()) {
            continue;
        }

        // for each test case
        String methodName = capitalize(examples[i].getMethodName());
        String[] paramValues = examples[i].getParamValues();
        String[] paramTexts = examples[i].getParamTexts();
        String[] names = examples[i].getParamNames();
        Type[] types = examples[i].getParamTypes();
        boolean[] isRef = examples[i].getIsRef();

        // print arguments
        if (!examples[i].isParamCall()) {
            output.append("      System.Console.WriteLine( \" \" )\n");
            output.append("      System.Console.WriteLine( \" \" )\n");
            // The example description is wrapped with width argument 70 and framed in '+', with
            // each line escaped.
            String[] lines = boxText(
                beautify(examples[i].getExampleDesc(), 70),"+");
            for (int k = 0; k < lines.length;) {
                output.append("      System.Console.WriteLine( \""+escape(lines[k++], "vb")+
                    "\" )\n");
            }
            output.append("      System.Console.WriteLine( \" \" )\n");
            // print the method in action
            output.append("      System.Console.WriteLine( \" Within this example we test the following method:\" )\n");
            output.append("      System.Console.WriteLine( \" \" )\n");
            // The signature is built from the raw method name, types and names, then split into
            // lines in "java" style. Every line except the last is followed by a comma.
            String[] methLines = beautifyMethod(
                MethodInvoker.methodString(
                    examples[i].getMethodName(),
                    examples[i].getParamTypes(),
                    examples[i].getParamNames()
                ), "java"
            );
            // Continuation lines are padded by 3 plus the method name length. For "add" that is 6
            // spaces, on top of the two spaces in the literal, so the parameters sit under the
            // first one.
            int indentLen = 3 + examples[i].getMethodName().length();
            StringBuffer sbf = new StringBuffer();
            for (int k = 0; k < indentLen; k++) {
                sbf.append(' ');
            }

            // The first signature line gets a trailing comma only when more lines follow.
            output.append("      System.Console.WriteLine( \"    "+methLines[0]);
            if (methLines.length > 1) {
                output.append(",\" )\n");
            } else {
                output.append("\" )\n");
            }
            for (int k = 1; k < methLines.length; k++) {
                if (k < -1 + methLines.length) {
                    output.append("      System.Console.WriteLine( \"  " + sbf.toString() +
                                      methLines[k] + ",\" )\n");
                } else {
                    output.append("      System.Console.WriteLine( \"  " + sbf.toString() +
                                      methLines[k] + "\" )\n");
                }
            }
            output.append("      System.Console.WriteLine( \" \" )\n");
            // print the problem statement
            if (0<examples[i].getQuestion().length()) {
                String[] question = Generator.doubleLine(new String[]{"Question:"});
                for (int k=0; k< question.length; k++) {
                    output.append("      System.Console.WriteLine( \" "+question[k]+"\" )\n");
                }
                output.append("      System.Console.WriteLine( \" \" )\n");
                try{
                    String handledHTML = "{html}"+examples[i].getQuestion()+"{/html}";
                    Generator.Line[] overview = Generator.formatHTML(handledHTML);
                    for (int k=0; k< overview.length; k++) {
                        // Question lines get four spaces instead of the overview's three.
                        output.append("      System.Console.WriteLine( \"    "+escape(overview[k].getOutput(), "vb")+"\" )\n");
                    }
                } catch (StringIndexOutOfBoundsException sioobe){
                }
                output.append("      System.Console.WriteLine( \" \" )\n");
            }
            // print the parameters
            String[] params = Generator.doubleLine(new String[]{"Parameter values required to solve this problem:"});
            for (int k=0; k<params.length;)
                output.append(
                    "      System.Console.WriteLine( \" "+params[k++]+"\" )\n");
            output.append("      System.Console.WriteLine( \" \" )\n");
              // The loop runs over paramValues but indexes names, paramTexts, types and isRef. All
              // of these must be at least as long as paramValues.
              for (int k = 0; k < paramValues.length; k++) {
                  // Reference arguments are printed raw. The others are handled by their resolved
                  // class: no class, array, or other class.
                  if (!isRef[k]) {
                      // if not reference argument
                      Class parCls = Example.getClass(types[k]);
                      // A null class means the type did not resolve through Example.getClass. Its
                      // text is printed escaped, exactly as the last branch does.
                      if (null == parCls) {
                          // if the parameter is not a primitive type
                          output.append("      System.Console.WriteLine( \"    "+names[k]+" = "+escape(paramTexts[k], "vb")+"\" )\n");
                      } else if (parCls.isArray()) {
                          // if it is an array
                          int newIndent = 0;
                          // Two-dimensional array text is parsed into a real array by initArray,
                          // rendered again by arrayToString and split into rows. Arrays with more
                          // than two dimensions match neither branch and get no line.
                          if (2 == MethodInvoker.getArrayDimensionFromClass(parCls)) {
                              // if the parameter is an array of arrays
                              // Continuation rows are indented by six spaces plus the parameter
                              // name length, which places them under the value after "name = ".
                              newIndent += names[k].length();
                              // For example, the name "grid" gives 6 + 4 = 10 spaces.
                              String indentStr = "      ";
                              for (int i1 = 0; i1 < newIndent; i1++)
                                  indentStr += " ";
                              // display the array
                              try {
                                  Object arr = MethodInvoker.initArray(
                                      parCls.getComponentType(), paramTexts[k]);
                                  output.append("      System.Console.WriteLine( \"    "+names[k]+" = ");
                                  String[] arrLines = beautify2DArray(
                                      escape(MethodInvoker.arrayToString(arr, ", "), "vb"));
                                  // A single one-character piece, such as the "{" left after
                                  // splitting "{}", is printed as "{ }".
                                  if (1 == arrLines.length &&
                                      1 == arrLines[0].length())
                                      output.append("{ }\" )\n");
                                  else {
                                      // For text like "{{1, 2}, {3, 4}}" the pieces are "{{1, 2"
                                      // and ", {3, 4". The first is printed as is. Later pieces
                                      // lose their leading ", " and get indentStr. Every row but
                                      // the last closes with "}," and the last with "}}".
                                      for (int j1 = 0; j1 < arrLines.length;
                                           j1++) {
                                          if (0 != j1)
                                              output.append("      System.Console.WriteLine( \" "+indentStr
                                                    +arrLines[j1].substring(2));
                                          else
                                              output.append(arrLines[j1]);
                                          if (j1 != (arrLines.length - 1))
                                              output.append("},\" )\n");
                                          else
                                              output.append("}}\" )\n");
                                      }
                                  }
                              } catch (Exception exc) {
                                  // initArray runs before anything for this parameter is appended.
                                  // A parse failure therefore prints the stack trace to standard
                                  // error and the parameter simply gets no line.
                                  exc.printStackTrace();
                              }
                          } else if (1 == MethodInvoker.getArrayDimensionFromClass(parCls)) {
                              // if the parameter is an array
                              try {
                                  // A one-dimensional array is shown on a single line, using the
                                  // same parse and re-render path.
                                  Object arr = MethodInvoker.initArray(
                                      parCls.getComponentType(), paramTexts[k]);
                                  output.append("      System.Console.WriteLine( \"    "+names[k]+" = ");
                                  output.append(escape(MethodInvoker.arrayToString(arr, ", "), "vb"));
                                  output.append("\" )\n");
                              } catch (Exception exc) {
                                  exc.printStackTrace();
                              }
                          }
                      } else {
                          // if the parameter is a primitive type
                          output.append("      System.Console.WriteLine( \"    "+names[k]+" = "+escape(paramTexts[k], "vb")+"\" )\n");
                      }
                  } else {
                      // if reference argument
                      output.append("      System.Console.WriteLine( \"    "+names[k]+" = "+paramTexts[k]+"\" )\n");
                  }
              }
        }

        // call the method
        StringBuffer callBuffer = new StringBuffer();
        
        // The first regular example with a given id first emits every parameter-call example
        // sharing that id, in array order, ahead of its own call. Adding the id to ids keeps later
        // examples with the same id from emitting those calls again.
        if (!ids.contains(examples[i].getExampleId())) {
            String exId = examples[i].getExampleId();
            ids.add(exId);
            for (int j=0; j<examples.length; j++){
                if (examples[j].isParamCall() && examples[j].getExampleId().equals(exId)) {
                    printCall(examples, examples[j], capitalize(examples[j].getMethodName()), examples[j].getParamValues(), examples[j].getParamTexts(), examples[j].getParamNames(), examples[j].getParamTypes(), examples[j].getIsRef(), callBuffer);
                }
            }
        }       
        
        // The example's own call goes into the same buffer after any grouped parameter calls.
        printCall(examples, examples[i], methodName, paramValues, paramTexts, names, types, isRef, callBuffer);
        output.append(callBuffer.toString());

        // call is made, show that to the user
        if (!examples[i].isParamCall() &&
            !void.class.equals(Example.getClass(examples[i].getReturnType()))) {
            output.append("      System.Console.WriteLine( \" \" )\n");
            String[] answers = Generator.doubleLine(new String[]{"Answer evaluated:"});
            for (int k=0; k<answers.length;)
                output.append("      System.Console.WriteLine( \" "
                    +answers[k++]+"\" )\n");
            output.append("      System.Console.WriteLine( \" \" )\n");
            // The stated answer is wrapped with width argument 70 and escaped, and the live value
            // follows it.
            String[] lines = beautify(examples[i].getAnswer(), 70);
            for (int k = 0; k < lines.length;) {
                output.append("      System.Console.WriteLine( \"    "+escape(lines[k++], "vb")+"\" )\n");
            }
            output.append("      System.Console.WriteLine( \" \" )\n");
            // When the return type does not resolve to a class, the stated answer is shown but no
            // live value is printed.
            Class rcls = Example.getClass(examples[i].getReturnType());
            if (null != rcls && !void.class.equals(rcls)) {
                // Array results are passed to the emitted displayArray or display2DArray helpers,
                // whose parameters are declared as Double arrays.
                if (rcls.isArray()) {
                    // if the return type is an array
                    if (2 == MethodInvoker.getArrayDimensionFromClass(rcls)) {
                        // if the return type is an array of arrays
                        output.append("      display2DArray( "+examples[i].getCallId()+" )\n");
                    } else {
                        // if the return type is an array
                        output.append("      displayArray( "+examples[i].getCallId()+" )\n");
                    }
                } else {
                    // if the return type is a primitive type
                    String rs = "";
                    // Float and double results go through Double2String. Every other type is
                    // passed straight to WriteLine.
                    if (float.class.equals(rcls) || double.class.equals(rcls))
                        rs = "double2String( "+examples[i].getCallId()+" )";
                    else
                        rs = ""+examples[i].getCallId();
                    // Write, with no line break, puts the seven-space indent on the same console
                    // line as the value.
                    output.append("      System.Console.Write( \"       \"  )\n");
                    output.append("      System.Console.WriteLine( "+rs+" )\n");
                }
            }
            output.append("      System.Console.WriteLine( \" \" )\n\n");
        } else {
            output.append("\n");
        }
    }

    // line the last bolded notation
    output.append("      System.Console.WriteLine( \" \" )\n");
    // The closing banner uses '-' framing and the same 80-column centring as the opening banner.
    bannerLines = boxText(
        beautify("Please scroll up to the top of the console to view the examples", 70),"-");
    indent = (80 - bannerLines[0].length()) / 2;
    idStr = "";
    for (int k = 0; k < indent; k++) {
        idStr += ' ';
    }
    for (int k = 0; k < bannerLines.length;) {
        output.append("      System.Console.WriteLine( \" " + idStr +
                          bannerLines[k++] + "\" )\n");
    }
    output.append("      System.Console.WriteLine( \" \" )\n");
    // Main ends here. The helper routines below are referenced by the answer display code emitted
    // above.
    output.append("   End Sub\n\n");

    // Adds the functions for double handling.
    output.append("   Function Double2String(ByVal d As Double) As String\n");
    output.append("      If (System.Double.IsNaN(d)) Then\n");
    output.append("          Double2String = d.ToString()\n");
    output.append("          Exit Function\n");
    output.append("      End If\n");
    output.append("      If (System.Double.IsNegativeInfinity(d)) Then\n");
    output.append("          Double2String = d.ToString()\n");
    output.append("          Exit Function\n");
    output.append("      End If\n");
    output.append("      If (System.Double.IsPositiveInfinity(d)) Then\n");
    output.append("          Double2String = d.ToString()\n");
    output.append("          Exit Function\n");
    output.append("      End If\n");
    output.append("      If (d = Double.MinValue) Then\n");
    output.append("          Double2String = d.ToString()\n");
    output.append("          Exit Function\n");
    output.append("      End If\n");
    output.append("      If (d = Double.MaxValue) Then\n");
    output.append("          Double2String = d.ToString()\n");
    output.append("          Exit Function\n");
    output.append("      End If\n");
    // VB Int rounds toward negative infinity. So 3.14159 gives frac 0.14159 and frac4 0.1415, for
    // 3.1415, while -2.5 gives Int -3, frac 0.5 and the result -2.5.
    output.append("      Dim frac As Double = d - Int(d)\n");
    output.append("      Dim frac4 As Double = Int(frac * 10000) / 10000.0\n");
    output.append("      Double2String = (Int(d) + frac4).ToString()\n");
    output.append("      Exit Function\n");
    output.append("   End Function\n\n");

    // Adds the functions for array handling.
    output.append("   Sub displayArray(ByVal a As Double())\n");
    output.append("      System.Console.Write(\"     {\")\n");
    output.append("      For I As Integer = 0 To -1 + a.Length\n");
    output.append("         System.Console.Write(Double2String(a(I)))\n");
    output.append("         If (I < -1 + a.Length) Then System.Console.Write(\", \")\n");
    output.append("      Next I\n");
    output.append("      System.Console.Write(\"}\")\n");
    output.append("   End Sub\n\n");

    // The first row opens with "{{" and later rows with "{". Rows are joined by "," and a new
    // line, each row's last element adds "}", and the last row adds a final "}". An empty inner
    // row writes no closing brace of its own.
    output.append("   Sub display2DArray(ByVal a As Double()())\n");
    output.append("      For I As Integer = 0 To -1 + a.Length\n");
    output.append("         If (I = 0) Then\n");
    output.append("            System.Console.Write(\"     {{\")\n");
    output.append("         Else\n");
    output.append("            System.Console.Write(\"      {\")\n");
    output.append("         End If\n");
    output.append("         For J As Integer = 0 To -1 + a(I).Length\n");
    output.append("            System.Console.Write(Double2String(a(I)(J)))\n");
    output.append("            If (J < -1 + a(I).Length) Then\n");
    output.append("               System.Console.Write(\", \")\n");
    output.append("            Else\n");
    output.append("               System.Console.Write(\"}\")\n");
    output.append("               End If\n");
    output.append("         Next J\n");
    output.append("         If (I < -1 + a.Length) Then\n");
    output.append("            System.Console.Write(\",\")\n");
    output.append("            System.Console.WriteLine()\n");
    output.append("            Else\n");
    output.append("               System.Console.Write(\"}\")\n");
    output.append("            End If\n");
    output.append("      Next I\n");
    output.append("   End Sub\n");
    output.append("End Module\n\n");


    // The file goes into the given directory under the name plus "Client.vb". getBytes uses the
    // platform default charset.
    FileOutputStream f = new FileOutputStream(path+System.getProperty("file.separator")+questionAnswer.getName()+"Client.vb");
    f.write(output.toString().getBytes());
    f.flush();
    // The stream is flushed and closed only after the whole module text has been written in one
    // call.
    f.close();



}

/**
 * Appends one VB call statement to the given buffer. Any comment lines come first, then a header
 * chosen by kind: business class, other method, or constructor. Each argument follows on its own
 * line, joined by ", _" line continuations.
 */
private void printCall(Example[] allExamples, Example example, String methodName, String[] paramValues, String[] paramTexts, String[] names, Type[] types, boolean[] isRef, StringBuffer output) {
    // An empty comment writes nothing. Otherwise the comment is wrapped with width argument 70.
    if (!("".equals(example.getComment()))) {
        String comment = example.getComment();
        String[] lines = beautify(comment, 70);
        for (int j = 0; j < lines.length; ) {
            // Each wrapped line becomes a VB apostrophe comment at body indentation.
            output.append("      ' " +  lines[j++] + "\n");
        }
    }        

    String step = "";
    // Business class calls go through the instanceOf variable declared in Main. A non-void call is
    // assigned to a Dim named by the call id, so the answer display can print it later.
    if (example.isBusinessClass()) {
        Class cls = Example.getClass(example.getReturnType());
        if (void.class.equals(cls)) {
            step = "      instanceOf" + example.getShortName() + "." + methodName +
                "( _";
        } else {
            // When the return type does not resolve, the Type's own name field is used. Otherwise
            // the VB-specific name is used.
            String rts = null == cls ? example.getReturnType().name :
                         MethodInvoker.getLanguageSpecificTypeName(cls, "vb");
            step = "      Dim " + example.getCallId() + " As " + rts +
                       " = instanceOf" + example.getShortName() + "." +
                       methodName + "( _";
        }
    } else if (!example.isConstructor()) {
        Class cls = Example.getClass(example.getReturnType());
        if (void.class.equals(cls)) {
            step = "      " + example.getInstanceName() +
                "." + methodName + "( _";
        } else {
            // Non-business calls name the type through getTypeString rather than the VB-specific
            // lookup used above.
            String rts = null == cls ? example.getReturnType().name :
                         MethodInvoker.getTypeString(cls);
            step = "      Dim " + example.getCallId() + " As " + rts +
                       " = " + example.getInstanceName() + "." +
                       methodName + "( _";
        }
    } else {
        // The method name serves as both the declared type and the constructed class, for example
        // "Dim c1 As Calc = new Calc( _".
        step = "      Dim " + example.getCallId() + " As " +
               methodName +
               " = new " + methodName + "( _";
    }

    // call parameters
    output.append(step);
  
    
    // The number of names decides how many arguments are written. isRef, types and paramTexts are
    // indexed in step with it.
    for (int i = 0; i < names.length; i++) {
        output.append("\n         ");
        if (!isRef[i]) {
            Class parCls = Example.getClass(types[i]);
            // if not reference argument
            if (null == parCls) {
                // if the parameter is not a primitive type
                output.append(paramTexts[i]);
            } else if (parCls.isArray()) {
                // if it is an array
                String arrayInit = "";
                // If parsing or rendering fails, the trace is printed and arrayInit stays empty.
                try {
                    Object array = MethodInvoker.initArray(parCls.getComponentType(), paramTexts[i]);
                    arrayInit = MethodInvoker.arrayInitString(array, "vb");                               
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                if (1 == MethodInvoker.getArrayDimensionFromClass(parCls)) {
                    // if the parameter is an array
                    output.append(arrayInit);
                } else {
                    // if the parameter is an array of arrays
                    step = "         new " +
                        MethodInvoker.getLanguageSpecificTypeName(parCls,
                                                                  "vb") +
                        "  ";
                    StringBuffer blank = new StringBuffer("");
                    for (int j = 0; j < step.length(); j++) {
                        blank.append(" ");
                    }
                    String[] lines = beautify2DArray(arrayInit);
                    // A single piece ending in '{' means the array had no rows, so " }" is
                    // appended to close it.
                    if (1 == lines.length && // in case of an empty array
                        '{' == lines[0].charAt(lines[0].length() - 1)) {
                        output.append(lines[0] + " }");
                    } else {
                        // Rows are laid out as in generate's parameter listing, except that later
                        // rows are indented with blank. Every row but the last ends in "}, _" so
                        // that VB reads the rows as one statement.
                        for (int j = 0; j < lines.length; j++) {
                            if (0 != j) {
                                output.append(blank +
                                                  lines[j].substring(2));
                            } else {
                                output.append(lines[j]);
                            }
                            if (j != (lines.length - 1)) {
                                output.append("}, _\n");
                            } else {
                                output.append("}}");
                            }
                        }
                    }
                }
            } else {
                // Primitive values are written as their text.
                output.append(paramTexts[i]);
                // A double value written without a decimal point gets ".0", so "5" becomes "5.0".
                // The check reads paramValues but the text appended is paramTexts.
                if (double.class.equals(parCls) && 
                    -1 == paramValues[i].indexOf('.')) {
                    output.append(".0");
                }
                if (float.class.equals(parCls) && 
                    -1 == paramValues[i].indexOf('.')) {
                    output.append(".0");
                }
            }
        } else {
            output.append(paramTexts[i]);
        }
        // Every argument but the last is followed by ", _" to continue the VB statement.
        if (i != names.length - 1) {
            output.append(", _");
        }
    }
    // With arguments, the closing parenthesis follows a final continuation. A call with no
    // arguments becomes "Name( _", a new line, then ")".
    if (0 != names.length) {
        output.append(" _\n      )\n");
    } else {
        output.append("\n      )\n");
    }

}

/**
 * Capitalizes the first letter of the given string.
 * @param s the string to deal with.
 * @return the capitalized string.
 */
private static String capitalize(String s) {
    // Null or empty input is returned unchanged. Otherwise only the first character changes, for
    // example "reset" becomes "Reset".
    if (null == s || 0 == s.length())
        return s;
    else
        return "" + Character.toUpperCase(s.charAt(0)) +
            s.substring(1);
}

// splits the given array string at its closing braces
public final static String[] beautify2DArray(String s) {
    String delim = "}";
    // StringTokenizer drops the delimiters and never returns empty tokens, so "}}" yields no empty
    // piece. For example, "{{1, 2}, {3, 4}}" gives "{{1, 2" and ", {3, 4".
    StringTokenizer tokenizer = new StringTokenizer(s, delim);

    Vector res = new Vector();

    while (tokenizer.hasMoreTokens()) {
        res.add(tokenizer.nextToken());
    }

    return (String[]) res.toArray(new String[0]);
}

// prints the given 2D array in a more readable style
public final static void display2DArray(String indentStr, Object array) {
    // The row layout matches the generated code, but it is printed straight to System.out. The
    // first row uses indentStr without its first character, and later rows drop their leading ", "
    // and get the full indentStr.
    String[] lines = beautify2DArray(MethodInvoker.arrayToString(array, ", "));
    // A lone one-character piece is taken as an empty array and printed as "{ }".
    if (1 == lines.length && 1 == lines[0].length())
        System.out.println("{ }");
    else {
        for (int i = 0; i < lines.length; i++) {
            if (0 != i)
                System.out.print(indentStr + lines[i].substring(2));
            else
                System.out.print(indentStr.substring(1) + lines[i]);
            if (i != (lines.length - 1))
                System.out.println("},");
            else
                System.out.println("}}");
        }
    }
}


}

/*
 * Calls GenerateFile.main with a question-answer class name, an output folder and a target, just
 * as a command line would. It then checks which files appear and what text they hold. Each test
 * uses the TemporaryFolder root, and generate creates a new folder named build/target under it.
 * The tests read or list that folder afterwards. The Java client is also compiled and run in this
 * JVM, so its printed output can be checked against the computed answers.
 */
package syvodex.lib.util.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs GenerateFile as its users do, one test a target, on the README's
 * example (example.CalculatorQA) and checks what it writes.
 */
public class GenerateFileTest {

   /**
    * The README's example; EdgeCalculatorQA adds the parse and scale examples to the examples of
    * VectorCalculatorQA.
    */
   private static final String QA = "example.CalculatorQA";
   private static final String EDGE = "example.EdgeCalculatorQA";

   /**
    * JUnit makes a fresh root for each test and deletes it afterwards, so folders from one test
    * never reach another.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /** runs GenerateFile into a new folder tmp/build/target and returns that folder */
   private File generate( String qa, String build, String target ) throws Exception {
      // The build name is part of the path because the generators count their paths from the last
      // "Full" or "Demo" folder of the output path, e.g. tmp/Demo/mcppdemo.
      File dir = new File( tmp.getRoot(), build + File.separator + target );
      // mkdirs returns false for a folder that already exists, so within one test each generate
      // call needs its own build and target pair. This is why the loops below give every case a
      // distinct target.
      assertTrue( dir.mkdirs() );
      GenerateFile.main( new String[] { qa, dir.getPath(), target } );
      return dir;
   }

   /**
    * The bytes are decoded with the platform's default charset.
    */
   private static String read( File dir, String name ) throws Exception {
      return new String( Files.readAllBytes( new File( dir, name ).toPath() ) );
   }

   /**
    * The names must be given in sorted order, because the listing is sorted before comparing. Any
    * extra or missing file fails the test.
    */
   private static void assertFiles( File dir, String[] names ) {
      String[] written = dir.list();
      Arrays.sort( written );
      assertEquals( Arrays.asList( names ), Arrays.asList( written ) );
   }

   /** each example that returns a value, and none other, gets an answer section */
   private static void assertAnswers( String client ) {
      // With limit -1, split keeps trailing empty parts, so length - 1 is the number of markers
      // even when the text ends with one. Six is the eight examples minus the void "store" and the
      // "p1" parameter call.
      assertEquals( 6, client.split( "Answer evaluated", -1 ).length - 1 );
   }

   /** compiles the Java client in dir against this package and the example, runs it and returns what it printed */
   private String runJavaClient( File dir ) throws Exception {
      // The compiled client needs this package's classes, such as MethodInvoker, whose
      // arrayToString it calls at run time, and the example classes. Both code-source locations
      // are joined with the platform's path separator.
      String classpath = new File( GenerateFile.class.getProtectionDomain().getCodeSource().getLocation().toURI() )
         + File.pathSeparator
         + new File( example.Calculator.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      // A null stream argument makes the compiler use System.in, out and err. Zero means the
      // compile succeeded, and the class file lands beside the source in dir.
      assertEquals( 0, javac.run( null, null, null, "-cp", classpath, "-d", dir.getPath(),
         new File( dir, "CalculatorClient.java" ).getPath() ) );

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream stdout = System.out;
      // The parent is the test's class loader, so Calculator and this package resolve from there,
      // while CalculatorClient, which only dir holds, is loaded from dir.
      URLClassLoader loader = new URLClassLoader( new URL[] { dir.toURI().toURL() }, getClass().getClassLoader() );
      try {
         // Autoflush makes sure everything the client prints reaches the buffer before it is read.
         System.setOut( new PrintStream( out, true ) );
         Method main = loader.loadClass( "CalculatorClient" ).getMethod( "main", String[].class );
         // The String[] is wrapped in an Object[] so that invoke passes it as the single main
         // argument instead of spreading it as the varargs list.
         main.invoke( null, new Object[] { new String[0] } );
      } finally {
         // The console is restored in finally, so a failing client does not leave later tests
         // writing into the buffer.
         System.setOut( stdout );
         loader.close();
      }
      return out.toString();
   }

   @Test
   public void javaClientCompilesAndPrintsTheComputedAnswers() throws Exception {
      File dir = generate( QA, "Full", "java" );
      assertFiles( dir, new String[] { "CalculatorClient.java" } );
      String printed = runJavaClient( dir );
      // Each integer given in the parameter text comes out as a double, e.g. 1 as 1.0. The second
      // row is indented to sit under the first inner brace: "    m = {" takes nine characters.
      assertTrue( printed.contains( "    m = {{1.0, 2.0},\n         {3.0, 4.0}}\n" ) );
      // The stored answer is printed first, then a line with a single space, then the computed
      // value indented by seven spaces.
      assertTrue( printed.contains( "    2 + 3 = 5\n \n       5\n" ) );
      assertTrue( printed.contains( "    3.0\n \n       3.0\n" ) );
      // mean of "{}" divides 0.0 by a length of 0, which gives NaN rather than an exception.
      assertTrue( printed.contains( "    NaN\n \n       NaN\n" ) );
      // 2.5 * sqrt(3 * 3 + 4 * 4) = 2.5 * 5 = 12.5.
      assertTrue( printed.contains( "    12.5\n \n       12.5\n" ) );
      assertTrue( printed.contains( "      {{1.0, 3.0},\n       {2.0, 4.0}}\n" ) );
      // {{5, 6}} is one row of two, so transpose makes a double[2][1].
      assertTrue( printed.contains( "      {{5.0},\n       {6.0}}\n" ) );
      assertAnswers( printed );
   }

   /**
    * Text in quotes, an ampersand, a line break, a word longer than a line and
    * a result beyond the int range reach the console as they are.
    */
   @Test
   public void javaClientPrintsTheExamplesTextAsItIs() throws Exception {
      // The "{br/}" in the parse question must come out as a line break followed by the question's
      // indent.
      String printed = runJavaClient( generate( EDGE, "Full", "java" ) );
      assertTrue( printed.contains( " + Reads \"2'500'000.5\" as a number. +\n" ) );
      assertTrue( printed.contains( "    text = \"2'500'000.5\"\n" ) );
      assertTrue( printed.contains( "    Reads the text & returns its value.\n    The fraction is kept.\n \n" ) );
      // Had the result been cast to int, the client would print 2500000 and lose the .5.
      assertTrue( printed.contains( "    2500000.5\n \n       2500000.5\n" ) );
      // the line break of the question before does not reach this one
      assertTrue( printed.contains( " Question\n --------\n \n"
         + "    https://example.org/calculator/scale-a-point-about-the-origin-by-a-factor\n    scales p1 by 2.\n" ) );
   }

   /** each language's string literals escape the quotes of the text they hold */
   @Test
   public void everyTargetEscapesTheQuotesOfItsStringLiterals() throws Exception {
      // Each row gives the target, the file it writes and a line that must appear in it. C# and
      // C++ escape a double quote as \", VB doubles it, and Delphi's single-quoted literals double
      // the apostrophes and leave double quotes unchanged. The mcppdemo, delphicsdemo and
      // delphivbdemo rows check the description line rather than the parameter line.
      String[][] cases = {
         { "cs", "CalculatorClient.cs", "System.Console.WriteLine( \"    text = \\\"2'500'000.5\\\"\" );" },
         { "mcpp", "CalculatorClient.cpp", "streamWriter->WriteLine( \"    text = \\\"2'500'000.5\\\"\" );" },
         { "mcppdemo", "CalculatorClient.cpp", "streamWriter->WriteLine( \"+ Reads \\\"2'500'000.5\\\" as a number. +\" );" },
         { "vb", "CalculatorClient.vb", "System.Console.WriteLine( \"    text = \"\"2'500'000.5\"\"\" )" },
         { "vbxml", "CalculatorClient.vb", "System.Console.WriteLine( \"    text = \"\"2'500'000.5\"\"\" )" },
         { "delphi", "CalculatorClient.dpr", "writeLineByLine( '    text = \"2''500''000.5\"' );" },
         { "delphics", "CalculatorClient.cs", "writeCompleteLine( \"    text = \\\"2'500'000.5\\\"\" );" },
         { "delphivb", "CalculatorClient.vb", "writeCompleteLine( \"    text = \"\"2'500'000.5\"\"\" )" },
         { "delphidemo", "CalculatorClient.dpr", "writeLineByLine( '    text = \"2''500''000.5\"' );" },
         { "delphicsdemo", "CalculatorClient.cs", "writeCompleteLine( \"+ Reads \\\"2'500'000.5\\\" as a number. +\" );" },
         { "delphivbdemo", "CalculatorClient.vb", "writeCompleteLine( \"+ Reads \"\"2'500'000.5\"\" as a number. +\" )" }
      };
      // Every case writes under "Edge" into its own target folder, and the target name is the
      // assertion message, so a failure names the target.
      for( int i = 0; i < cases.length; i++ )
         assertTrue( cases[i][0], read( generate( EDGE, "Edge", cases[i][0] ), cases[i][1] ).contains( cases[i][2] ) );
   }

   /** the clients print a floating result of any size, not one cut to the int range */
   @Test
   public void floatingResultsAreNotNarrowedToInt() throws Exception {
      // Each pattern marks an int cast of a floating result in that language: "( int )d" in C# and
      // C++, and "Integer )" in VB.
      String[][] cases = {
         { "cs", "CalculatorClient.cs", "( int )d" }, { "delphics", "CalculatorClient.cs", "( int )d" },
         { "delphicsdemo", "CalculatorClient.cs", "( int )d" }, { "mcpp", "CalculatorClient.cpp", "( int )d" },
         { "delphivb", "CalculatorClient.vb", "Integer )" }, { "delphivbdemo", "CalculatorClient.vb", "Integer )" }
      };
      for( int i = 0; i < cases.length; i++ )
         assertFalse( cases[i][0], read( generate( EDGE, "Full", cases[i][0] ), cases[i][1] ).contains( cases[i][2] ) );
   }

   @Test
   public void csClientRendersTheCallsInCSharp() throws Exception {
      File dir = generate( QA, "Full", "cs" );
      assertFiles( dir, new String[] { "CalculatorClient.cs" } );
      String client = read( dir, "CalculatorClient.cs" );
      // The namespace comes from getNamespace, "Example.Calc".
      assertTrue( client.contains( "using Example.Calc;\n" ) );
      // The int-looking value "7" of the double parameter is written as 7.0, and the method name
      // is capitalized.
      assertTrue( client.contains( "      instanceOfCalculator.Store( \n         7.0 // value\n      );\n\n" ) );
      assertTrue( client.contains( "         new double[] {1.0, 2.0, 3.0, 6.0} // values\n" ) );
      // The parameter call p1 is built before the call that uses it, and the float factor gets the
      // C# suffix f.
      assertTrue( client.contains( "      Point p1 = new Point( \n         3.0, // x\n         4.0 // y\n      );\n"
         + "      double r4 = instanceOfCalculator.Length( \n         p1, // p\n         2.5f // factor\n      );\n" ) );
      // Each row of the 2-dimensional argument gets an initializer of its own, aligned under the
      // first row.
      assertTrue( client.contains( "      double[][] r6 = instanceOfCalculator.Transpose( \n"
         + "         new double[][] {new double[] {1.0, 2.0},\n"
         + "                         new double[] {3.0, 4.0}} // m\n" ) );
      assertTrue( client.contains( "      display2DArray( r7 );\n" ) );
      assertAnswers( client );
   }

   @Test
   public void mcppClientDeclaresArraysAndReferencesTheFullAssembly() throws Exception {
      // VectorCalculatorQA drops both transpose examples, which leaves four answers: add, the two
      // means and length.
      File dir = generate( "example.VectorCalculatorQA", "Full", "mcpp" );
      assertFiles( dir, new String[] { "CalculatorClient.cpp", "CalculatorClient.vcproj" } );
      String client = read( dir, "CalculatorClient.cpp" );
      // The array argument is declared in a block of its own just before the call, and r3 is
      // declared outside that block.
      assertTrue( client.contains( "   double r3;\n   {\n   double values __gc[] = {1.0, 2.0, 3.0, 6.0};\n"
         + "   r3 = instanceOfCalculator->Mean( \n      values // values\n   );\n   }\n" ) );
      assertTrue( client.contains( "   r4 = instanceOfCalculator->Length( \n      p1, // p\n      2.5f // factor\n   );\n" ) );
      assertEquals( 4, client.split( "Answer evaluated", -1 ).length - 1 );
      String project = read( dir, "CalculatorClient.vcproj" );
      assertTrue( project.contains( "RelativePath=\"$(SolutionDir)..\\QALibrary.dll\"" ) );
      // The Full build keeps the assembly name from getAssembly unchanged.
      assertTrue( project.contains( "RelativePath=\"$(SolutionDir)..\\Example.Libraries.Calc.dll\"" ) );
   }

   @Test
   public void mcppdemoClientReferencesTheDemoAssembly() throws Exception {
      File dir = generate( "example.VectorCalculatorQA", "Demo", "mcppdemo" );
      assertFiles( dir, new String[] { "CalculatorClient.cpp", "CalculatorClient.vcproj" } );
      assertTrue( read( dir, "CalculatorClient.cpp" ).contains( "   r4 = instanceOfCalculator->Length( \n" ) );
      String project = read( dir, "CalculatorClient.vcproj" );
      assertTrue( project.contains( "RelativePath=\"$(SolutionDir)..\\QALibrary.dll\"" ) );
      // assemblyDll replaces ".dll" with "Demo.dll": "Example.Libraries.Calc.dll" becomes
      // "Example.Libraries.CalcDemo.dll".
      assertTrue( project.contains( "RelativePath=\"$(SolutionDir)..\\Example.Libraries.CalcDemo.dll\"" ) );
   }

   @Test
   public void vbClientRendersTheCallsInVisualBasic() throws Exception {
      File dir = generate( QA, "Full", "vb" );
      assertFiles( dir, new String[] { "CalculatorClient.vb" } );
      String client = read( dir, "CalculatorClient.vb" );
      // The class is qualified by its namespace both in the declaration and in New.
      assertTrue( client.contains( "      Dim instanceOfCalculator As Example.Calc.Calculator = New Example.Calc.Calculator\n" ) );
      assertTrue( client.contains( "         new Double() {1.0, 2.0, 3.0, 6.0} _\n" ) );
      // Each argument line ends in the VB continuation " _", and the float 2.5 has no suffix here.
      assertTrue( client.contains( "      Dim r4 As Double = instanceOfCalculator.Length( _\n         p1, _\n         2.5 _\n      )\n" ) );
      assertTrue( client.contains( "         new Double()() {new Double() {1.0, 2.0}, _\n"
         + "                         new Double() {3.0, 4.0}} _\n" ) );
      // The indent is written first and the value then goes on the same line through
      // double2String.
      assertTrue( client.contains( "      System.Console.Write( \"       \"  )\n      System.Console.WriteLine( double2String( r4 ) )\n" ) );
      assertAnswers( client );
   }

   @Test
   public void vbxmlClientWritesScalarAnswersOnTheirLine() throws Exception {
      File dir = generate( QA, "Full", "vbxml" );
      assertFiles( dir, new String[] { "CalculatorClient.vb" } );
      String client = read( dir, "CalculatorClient.vb" );
      assertTrue( client.contains( "      Dim r4 As Double = instanceOfCalculator.Length( _\n         p1, _\n         2.5 _\n      )\n" ) );
      assertTrue( client.contains( "         new Double()() {new Double() {1.0, 2.0}, _\n"
         + "                         new Double() {3.0, 4.0}} _\n" ) );
      // As in the "vb" target, the scalar answer follows its indent on one line.
      assertTrue( client.contains( "      System.Console.Write( \"       \"  )\n      System.Console.WriteLine( double2String( r4 ) )\n" ) );
      assertAnswers( client );
   }

   @Test
   public void delphicsClientReferencesTheFullAssembly() throws Exception {
      File dir = generate( QA, "Full", "delphics" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.cs" } );
      String client = read( dir, "CalculatorClient.cs" );
      assertTrue( client.contains( "         p1, // p\n         2.5f // factor\n" ) );
      assertTrue( client.contains( "         new double[][] {new double[] {1.0, 2.0},\n"
         + "                         new double[] {3.0, 4.0}} // m\n" ) );
      assertAnswers( client );
      String project = read( dir, "CalculatorClient.bdsproj" );
      assertTrue( project.contains( "<File FileName=\"CalculatorClient.cs\" ContainerId=\"CSharpCompiler\" ModuleName=\"CalculatorClient\"/>" ) );
      // The Delphi targets replace "Libraries" with "DelphiLibraries" in the assembly name; the
      // module name is the file name without ".dll".
      assertTrue( project.contains( "<File FileName=\"..\\Example.DelphiLibraries.Calc.dll\" ContainerId=\"DotNetAssemblyCompiler\" "
         + "ModuleName=\"Example.DelphiLibraries.Calc\"/>" ) );
   }

   @Test
   public void delphicsdemoClientReferencesTheDemoAssembly() throws Exception {
      File dir = generate( QA, "Demo", "delphicsdemo" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.cs" } );
      String client = read( dir, "CalculatorClient.cs" );
      assertTrue( client.contains( "         p1, // p\n         2.5f // factor\n" ) );
      // The e5 value "{}" becomes an empty initializer and not null.
      assertTrue( client.contains( "         new double[] {} // values\n" ) );
      assertAnswers( client );
      // The Demo build combines both renamings: "Example.DelphiLibraries.CalcDemo.dll".
      assertTrue( read( dir, "CalculatorClient.bdsproj" ).contains( "<File FileName=\"..\\Example.DelphiLibraries.CalcDemo.dll\" "
         + "ContainerId=\"DotNetAssemblyCompiler\" ModuleName=\"Example.DelphiLibraries.CalcDemo\"/>" ) );
   }

   @Test
   public void delphivbClientListsItsModuleWithoutExtension() throws Exception {
      File dir = generate( QA, "Full", "delphivb" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.vb" } );
      String client = read( dir, "CalculatorClient.vb" );
      assertTrue( client.contains( "         p1, _\n         2.5 _\n      )\n" ) );
      assertAnswers( client );
      String project = read( dir, "CalculatorClient.bdsproj" );
      assertTrue( project.contains( "<File FileName=\"CalculatorClient.vb\" ContainerId=\"VBTool\" ModuleName=\"CalculatorClient\"/>" ) );
      assertTrue( project.contains( "<File FileName=\"..\\Example.DelphiLibraries.Calc.dll\"" ) );
   }

   @Test
   public void delphivbdemoClientReferencesTheDemoAssembly() throws Exception {
      File dir = generate( QA, "Demo", "delphivbdemo" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.vb" } );
      String client = read( dir, "CalculatorClient.vb" );
      assertTrue( client.contains( "         p1, _\n         2.5 _\n      )\n" ) );
      // The one-row value {{5, 6}} of e7 gives an outer initializer with a single inner one.
      assertTrue( client.contains( "         new Double()() {new Double() {5.0, 6.0}} _\n" ) );
      assertAnswers( client );
      String project = read( dir, "CalculatorClient.bdsproj" );
      assertTrue( project.contains( "<File FileName=\"CalculatorClient.vb\" ContainerId=\"VBTool\" ModuleName=\"CalculatorClient\"/>" ) );
      assertTrue( project.contains( "<File FileName=\"..\\Example.DelphiLibraries.CalcDemo.dll\"" ) );
   }

   @Test
   public void delphidemoProgramDeclaresConstantsAndTheDemoAssembly() throws Exception {
      File dir = generate( QA, "Demo", "delphidemo" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.cfg", "CalculatorClient.dpr" } );
      String program = read( dir, "CalculatorClient.dpr" );
      assertTrue( program.contains( "{%DelphiDotNetAssemblyCompiler '..\\Example.DelphiLibraries.CalcDemo.dll'}" ) );
      // The bounds are 0 to length - 1, so the four values give 0..3, and the 2 by 2 matrix gives
      // 0..1 twice.
      assertTrue( program.contains( "   values : Array[0..3] of Double = (1.0, 2.0, 3.0, 6.0);\n" ) );
      assertTrue( program.contains( "   m : Array[0..1] of Array[0..1] of Double = \n      ((1.0, 2.0),\n       (3.0, 4.0));\n" ) );
      // The empty e5 array is passed as nil.
      assertTrue( program.contains( "   r5 := instanceOfCalculator.Mean( \n      nil // values\n   );\n" ) );
      // A 2-dimensional result is declared with a fixed outer bound of 1000 and open rows.
      assertTrue( program.contains( "   r6 : Array[0..1000] of Array of Double;\n" ) );
      // a result row of one element is printed, the first empty one ends the result
      assertTrue( program.contains( "   for i := 0 to high(r7) do\n      if 0 > high(r7[i]) then break\n" ) );
      assertAnswers( program );
      assertTrue( read( dir, "CalculatorClient.bdsproj" ).contains( "<File FileName=\"..\\Example.DelphiLibraries.CalcDemo.dll\"" ) );
   }

   @Test
   public void delphiProgramReferencesTheFullAssembly() throws Exception {
      File dir = generate( QA, "Full", "delphi" );
      assertFiles( dir, new String[] { "CalculatorClient.bdsproj", "CalculatorClient.cfg", "CalculatorClient.dpr" } );
      String program = read( dir, "CalculatorClient.dpr" );
      assertTrue( program.contains( "{%DelphiDotNetAssemblyCompiler '..\\Example.DelphiLibraries.Calc.dll'}" ) );
      assertTrue( program.contains( "   p1 := Point.Create( \n      x,  // x\n      y // y\n   );\n" ) );
      assertTrue( program.contains( "      if 0 > high(r7[i]) then break\n" ) );
      // In the Full build, the ContainerId and ModuleName of the assembly entry are the full file
      // name, extension included.
      assertTrue( read( dir, "CalculatorClient.bdsproj" ).contains( "<File FileName=\"..\\Example.DelphiLibraries.Calc.dll\" "
         + "ContainerId=\"Example.DelphiLibraries.Calc.dll\" ModuleName=\"Example.DelphiLibraries.Calc.dll\"/>" ) );
   }

   /** a result of a component class, which has no Java type here, is declared by the class's name */
   @Test
   public void delphiDeclaresAComponentResultByItsClass() throws Exception {
      // r9 is the callId of the scale example in EdgeCalculatorQA.
      assertTrue( read( generate( EDGE, "Full", "delphi" ), "CalculatorClient.dpr" ).contains( "\n   r9 : Point;\n" ) );
   }

   @Test
   public void targetsWithoutAGeneratorAndBadArgumentsWriteNothingAndEndNormally() throws Exception {
      // Targets unknown to GenerateFile, and a question-answer class that cannot be found, must
      // leave the folder empty and raise nothing.
      String[] targets = { "cppnet", "appcomposer", "fortran" };
      for( int i = 0; i < targets.length; i++ )
         assertEquals( 0, generate( QA, "Full", targets[i] ).list().length );
      assertEquals( 0, generate( "example.NoSuchQA", "Full", "java" ).list().length );

      // An output folder that does not exist, and a call with one argument only, must also end
      // normally, and main must not create the folder.
      File missing = new File( tmp.getRoot(), "missing" );
      GenerateFile.main( new String[] { QA, missing.getPath(), "java" } );
      GenerateFile.main( new String[] { QA, missing.getPath(), "delphi" } );
      GenerateFile.main( new String[] { QA } );
      assertFalse( missing.exists() );
   }
}

/*
 * Builds the eight examples of the Calculator component once, in the constructor, and hands them
 * and the component's names out through the QuestionAnswer getters. Each example comes from the
 * static example helper, which takes the parameter and result types as pairs of type name and
 * dimension. The point that "length" needs is a parameter call whose callId "p1" is the value of
 * the "length" parameter p. Only after the array is complete is every example given the whole
 * array and then validated.
 */
package example;

import java.util.Hashtable;
import java.util.Vector;

import syvodex.lib.util.example.Example;
import syvodex.lib.util.example.QuestionAnswer;

/** The examples of the Calculator component, the input of GenerateFile. */
public class CalculatorQA implements QuestionAnswer {
   /**
    * Filled once by the constructor; subclasses reach it only through getExamples.
    */
   private Example[] examples;

   public CalculatorQA() throws Exception {
      // a helper object, made by a parameter call and handed to "length" by its call id
      Example point = example( "e4", "p1", "Point", null, "",
         new String[] { "double", "0", "double", "0", "Point", "0" },
         new String[] { "x", "y" }, new String[] { "3", "4" }, "" );
      // It shares exampleId "e4" with the "length" call that uses it, and its shName is null, so
      // the helper sets businessClass to false.
      point.setParamCall( true );
      examples = new Example[] {
         example( "e1", "r1", "add", "Calculator", "Adds two integers.",
            new String[] { "int", "0", "int", "0", "int", "0" },
            new String[] { "a", "b" }, new String[] { "2", "3" }, "2 + 3 = 5" ),
         example( "e2", "r2", "store", "Calculator", "Stores a value.",
            new String[] { "double", "0", "void", "0" },
            new String[] { "value" }, new String[] { "7" }, "" ),
         example( "e3", "r3", "mean", "Calculator", "The mean of four values.",
            new String[] { "double", "1", "double", "0" },
            new String[] { "values" }, new String[] { "{1, 2, 3, 6}" }, "3.0" ),
         example( "e5", "r5", "mean", "Calculator", "The mean of no values.",
            new String[] { "double", "1", "double", "0" },
            new String[] { "values" }, new String[] { "{}" }, "NaN" ),
         point,
         example( "e4", "r4", "length", "Calculator", "The length of (3, 4), scaled.",
            new String[] { "Point", "0", "float", "0", "double", "0" },
            new String[] { "p", "factor" }, new String[] { "p1", "2.5" }, "12.5" ),
         example( "e6", "r6", "transpose", "Calculator", "Transposes a square matrix.",
            new String[] { "double", "2", "double", "2" },
            new String[] { "m" }, new String[] { "{{1, 2}, {3, 4}}" }, "{{1, 3}, {2, 4}}" ),
         example( "e7", "r7", "transpose", "Calculator", "Turns a row into a column.",
            new String[] { "double", "2", "double", "2" },
            new String[] { "m" }, new String[] { "{{5, 6}}" }, "{{5}, {6}}" )
      };
      // setAll runs only once the array literal is complete, so each example gets the same full
      // array, including the entry that defines "p1".
      for( int i = 0; i < examples.length; i++ ) {
         examples[i].setAll( examples );
         examples[i].validate();
      }
   }

   /**
    * types holds one name and dimension pair for each parameter and a last pair for the result,
    * e.g. {"double", "1", "double", "0"} for mean( double[] ) returning double. The question
    * starts as the description and the comment as empty.
    */
   protected static Example example( String exampleId, String callId, String method, String shName,
                                     String desc, String[] types, String[] names, String[] values,
                                     String answer ) throws Exception {
      Example e = new Example();
      e.setExampleId( exampleId );
      e.setCallId( callId );
      e.setShName( shName );
      e.setBusinessClass( null != shName );
      e.setExampleDesc( desc );
      e.setQuestion( desc );
      e.setAnswer( answer );
      e.setComment( "" );
      e.setMethod( method, types );
      e.setParamNames( names );
      e.setParamValues( values );
      return e;
   }

   public String getName() { return "Calculator"; }
   public String getOverview() { return "Adds, averages and transposes numbers."; }
   public String getNamespace() { return "Example.Calc"; }
   public String getBusinessClassShName() { return "Calculator"; }
   public String getPackage() { return "example"; }
   public String getJar() { return "calc.jar"; }
   /**
    * The generators derive the other assembly names from this one: the Delphi ones turn it into
    * "Example.DelphiLibraries.Calc.dll", and the Managed C++ Demo one into
    * "Example.Libraries.CalcDemo.dll".
    */
   public String getAssembly() { return "Example.Libraries.Calc.dll"; }
   public Example[] getExamples() { return examples; }
   public boolean isStateful() { return false; }

   /**
    * Each call returns a new table with an empty Vector under each of "j2se", "net" and "delphi".
    */
   public Hashtable imports() {
      Hashtable imports = new Hashtable();
      imports.put( "j2se", new Vector() );
      imports.put( "net", new Vector() );
      imports.put( "delphi", new Vector() );
      return imports;
   }
}

package example;

import syvodex.lib.util.example.Example;

/**
 * The Calculator examples of VectorCalculatorQA, and two more whose text the
 * generators must carry into the clients as it is: a String value and a
 * description in quotes, a question with an ampersand and a line break, a
 * large result, and a description that opens with a word longer than a line.
 */
public class EdgeCalculatorQA extends VectorCalculatorQA {
   private Example[] examples;

   public EdgeCalculatorQA() throws Exception {
      Example[] vector = super.getExamples();
      Example   parse  = example( "e8", "r8", "parse", "Calculator", "Reads \"2'500'000.5\" as a number.",
         new String[] { "String", "0", "double", "0" },
         new String[] { "text" }, new String[] { "\"2'500'000.5\"" }, "2500000.5" );
      parse.setQuestion( "Reads the text & returns its value.{br/}The fraction is kept." );
      examples = new Example[vector.length + 2];
      System.arraycopy( vector, 0, examples, 0, vector.length );
      examples[vector.length] = parse;
      // its result is a component class, and the generators know no type for it
      examples[vector.length + 1] = example( "e4", "r9", "scale", "Calculator",
         "https://example.org/calculator/scale-a-point-about-the-origin-by-a-factor scales p1 by 2.",
         new String[] { "Point", "0", "double", "0", "Point", "0" },
         new String[] { "p", "factor" }, new String[] { "p1", "2" }, "(6, 8)" );
      for( int i = 0; i < examples.length; i++ ) {
         examples[i].setAll( examples );
         examples[i].validate();
      }
   }

   public Example[] getExamples() {
      return examples;
   }
}

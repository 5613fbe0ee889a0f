/*
 * Tests MethodInvoker's static helpers. They parse brace-delimited text into Java arrays, render
 * arrays back as text or as "cs", "vb" and "delphi" initializers, count array dimensions and map
 * types to each language's type names. Every test builds its input inline and compares it with an
 * exact string or array, so any change to spacing, separators or brackets fails here. The tests
 * share no state and need no order.
 */
package syvodex.lib.util.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The parsing and rendering of parameter values that every target rests on. */
public class MethodInvokerTest {

   @Test
   public void initArrayParsesOneAndTwoDimensionsAndEmptyArrays() throws Exception {
      // The class argument is the element type: double.class yields double[] and int[].class
      // yields int[][]. Whitespace around the braces is accepted. A delta of 0 demands exact
      // equality.
      assertArrayEquals( new double[] { 1.0, 2.5 },
         ( double[] )MethodInvoker.initArray( double.class, " {1, 2.5} " ), 0 );
      assertArrayEquals( new int[][] { { 1, 2 }, { 3, 4 } },
         ( int[][] )MethodInvoker.initArray( int[].class, "{{1, 2}, {3, 4}}" ) );
      assertArrayEquals( new String[] { "a", "b" },
         ( String[] )MethodInvoker.initArray( String.class, "{a,b}" ) );
      assertEquals( 0, ( ( double[] )MethodInvoker.initArray( double.class, "{}" ) ).length );
      // Blank space inside the braces still counts as empty, here for a two-dimensional type.
      assertEquals( 0, ( ( double[][] )MethodInvoker.initArray( double[].class, "{ }" ) ).length );
   }

   @Test
   public void initArrayRefusesTextThatIsNoArrayOrNoNumber() {
      // The three inputs are missing braces, an unclosed brace and a non-numeric element. Each
      // must throw.
      String[] bad = { "1, 2", "{1, 2", "{1, x}" };
      for( int i = 0; i < bad.length; i++ ) {
         try {
            MethodInvoker.initArray( double.class, bad[i] );
            // This is reached only if parsing succeeded. The failure message is the offending
            // text.
            fail( bad[i] );
         } catch( Exception expected ) {
         }
      }
   }

   @Test
   public void arrayToStringNestsBracesOrParentheses() throws Exception {
      Object matrix = MethodInvoker.initArray( double[].class, "{{1, 2}, {3, 4}}" );
      assertEquals( "{1, 2, 3}", MethodInvoker.arrayToString( new int[] { 1, 2, 3 }, ", " ) );
      // Elements are written as doubles, so input "1" comes back as "1.0". Inner rows get their
      // own braces.
      assertEquals( "{{1.0, 2.0}, {3.0, 4.0}}", MethodInvoker.arrayToString( matrix, ", " ) );
      assertEquals( "{}", MethodInvoker.arrayToString( new double[0][], ", " ) );
      // The extra "delphi" argument swaps braces for parentheses at every level.
      assertEquals( "((1.0, 2.0), (3.0, 4.0))", MethodInvoker.arrayToString( matrix, ", ", "delphi" ) );
   }

   @Test
   public void arrayInitStringWritesEachLanguagesInitializer() throws Exception {
      Object vector = new double[] { 1.0, 2.0 };
      Object matrix = MethodInvoker.initArray( double[].class, "{{1, 2}, {3, 4}}" );
      // In "cs" every level, including each inner row, gets its own "new double[]" prefix.
      assertEquals( "new double[] {1.0, 2.0}", MethodInvoker.arrayInitString( vector, "cs" ) );
      assertEquals( "new double[][] {new double[] {1.0, 2.0}, new double[] {3.0, 4.0}}",
         MethodInvoker.arrayInitString( matrix, "cs" ) );
      assertEquals( "new double[][] {}", MethodInvoker.arrayInitString( new double[0][], "cs" ) );
      // "vb" writes the element type as Double, with one "()" per dimension.
      assertEquals( "new Double() {1.0, 2.0}", MethodInvoker.arrayInitString( vector, "vb" ) );
      assertEquals( "new Double()() {new Double() {1.0, 2.0}, new Double() {3.0, 4.0}}",
         MethodInvoker.arrayInitString( matrix, "vb" ) );
      assertEquals( "((1.0, 2.0), (3.0, 4.0))", MethodInvoker.arrayInitString( matrix, "delphi" ) );
   }

   @Test
   public void dimensionsAreCountedFromClassAndContents() throws Exception {
      assertEquals( 0, MethodInvoker.getArrayDimensionFromClass( double.class ) );
      assertEquals( 2, MethodInvoker.getArrayDimension( new double[0][] ) );
      // Sizes are read from the contents: new int[2][3] gives {2, 3}.
      assertArrayEquals( new int[] { 2, 3 }, MethodInvoker.getArrayDimensions( new int[2][3] ) );
      // An empty outer array yields no sizes at all, although getArrayDimension still reports 2
      // for it.
      assertArrayEquals( new int[0], MethodInvoker.getArrayDimensions( new double[0][] ) );
      assertEquals( double.class, MethodInvoker.getArrayClassFromClass( double[][].class ) );
   }

   @Test
   public void typeNamesFollowTheTargetLanguage() {
      assertEquals( "double[][]", MethodInvoker.getTypeString( double[][].class ) );
      assertEquals( "String", MethodInvoker.getTypeString( String.class ) );
      assertEquals( "double[][]", MethodInvoker.getLanguageSpecificTypeName( double[][].class, "cs" ) );
      assertEquals( "bool", MethodInvoker.getLanguageSpecificTypeName( boolean.class, "cs" ) );
      assertEquals( "Double()()", MethodInvoker.getLanguageSpecificTypeName( double[][].class, "vb" ) );
      assertEquals( "Single", MethodInvoker.getLanguageSpecificTypeName( float.class, "vb" ) );
      assertEquals( "Array of Double", MethodInvoker.getLanguageSpecificTypeName( "double[]", "delphi" ) );
      assertEquals( "Integer", MethodInvoker.getLanguageSpecificTypeName( "int", "delphi" ) );
      // Names that are not primitive pass through unchanged.
      assertEquals( "Point", MethodInvoker.getLanguageSpecificTypeName( "Point", "vb" ) );
   }

   @Test
   public void methodStringOpensTheParameterListForAlignment() {
      // The second Type argument is the array depth, so ("double", 1) is shown as double[].
      Type[] types = { new Type( "double", 1 ), new Type( "Point", 0 ) };
      assertEquals( "mean( double[] values, Point p )",
         MethodInvoker.methodString( "mean", types, new String[] { "values", "p" } ) );
      // With no parameters, no padding spaces are written inside the parentheses.
      assertEquals( "reset()", MethodInvoker.methodString( "reset", new Type[0], new String[0] ) );
   }
}

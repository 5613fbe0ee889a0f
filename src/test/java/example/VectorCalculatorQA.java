package example;

import java.util.Vector;

import syvodex.lib.util.example.Example;

/**
 * The Calculator examples without the matrix ones: the C++ targets end the
 * program on an array result or a 2-dimensional parameter.
 */
public class VectorCalculatorQA extends CalculatorQA {

   public VectorCalculatorQA() throws Exception {
   }

   public Example[] getExamples() {
      Example[] all = super.getExamples();
      Vector    v   = new Vector();
      for( int i = 0; i < all.length; i++ )
         if( !"transpose".equals( all[i].getMethodName() ) )
            v.add( all[i] );
      return ( Example[] )v.toArray( new Example[0] );
   }
}

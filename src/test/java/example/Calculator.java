package example;

/** The business class of the example component. */
public class Calculator {
   private double memory;

   public int add( int a, int b ) {
      return a + b;
   }

   public void store( double value ) {
      memory = value;
   }

   /** the mean of the values; NaN for none */
   public double mean( double[] values ) {
      double sum = 0;
      for( int i = 0; i < values.length; i++ )
         sum += values[i];
      return sum / values.length;
   }

   /** the distance of p from the origin, times factor */
   public double length( Point p, float factor ) {
      return factor * Math.sqrt( p.x * p.x + p.y * p.y );
   }

   public double[][] transpose( double[][] m ) {
      double[][] t = new double[m[0].length][m.length];
      for( int i = 0; i < m.length; i++ )
         for( int j = 0; j < m[i].length; j++ )
            t[j][i] = m[i][j];
      return t;
   }
}

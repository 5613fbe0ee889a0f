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

   /** the number in text, whose digits may be grouped by apostrophes */
   public double parse( String text ) {
      return Double.parseDouble( text.replace( "'", "" ) );
   }

   /** p scaled by factor about the origin */
   public Point scale( Point p, double factor ) {
      return new Point( factor * p.x, factor * p.y );
   }

   public double[][] transpose( double[][] m ) {
      double[][] t = new double[m[0].length][m.length];
      for( int i = 0; i < m.length; i++ )
         for( int j = 0; j < m[i].length; j++ )
            t[j][i] = m[i][j];
      return t;
   }
}

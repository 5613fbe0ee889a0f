package syvodex.lib.util.example;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Static helpers for the arrays and types of the examples: they parse
 * parameter values into arrays and render arrays, types and signatures as
 * the target languages write them. The generated Java client calls
 * <code>arrayToString</code> at run time.
 */
public class MethodInvoker {

   /** Java type names and, at the same index, their names in C#, VB and Delphi. */
   private static final String[] JAVA_NAMES   =
      { "boolean", "byte", "char", "short", "int", "long", "float", "double", "String" };
   private static final String[] CS_NAMES     =
      { "bool", "sbyte", "char", "short", "int", "long", "float", "double", "String" };
   private static final String[] VB_NAMES     =
      { "Boolean", "SByte", "Char", "Short", "Integer", "Long", "Single", "Double", "String" };
   private static final String[] DELPHI_NAMES =
      { "Boolean", "ShortInt", "Char", "SmallInt", "Integer", "Int64", "Single", "Double", "String" };

   /**
    * Renders an array in braces, its elements joined by sep; nested arrays
    * nest, e.g. "{{1.0, 2.0}, {3.0, 4.0}}", and an empty one gives "{}".
    */
   public static String arrayToString( Object array, String sep ) {
      return arrayToString( array, sep, "java" );
   }

   /**
    * As arrayToString( array, sep ), but for "delphi" in parentheses, e.g.
    * "((1, 2), (3, 4))".
    */
   public static String arrayToString( Object array, String sep, String lang ) {
      boolean      delphi = "delphi".equals( lang );
      StringBuffer sb     = new StringBuffer( delphi ? "(" : "{" );
      for( int i = 0; i < Array.getLength( array ); i++ ) {
         if( 0 < i )
            sb.append( sep );
         Object element = Array.get( array, i );
         if( null != element && element.getClass().isArray() )
            sb.append( arrayToString( element, sep, lang ) );
         else
            sb.append( element );
      }
      sb.append( delphi ? ")" : "}" );
      return sb.toString();
   }

   /**
    * Renders an array as an initializer expression of the language "cs",
    * "vb" or "delphi", e.g. "new double[] {1.0, 2.0}", "new Double() {1.0, 2.0}"
    * or "(1.0, 2.0)". Each row of a 2-dimensional array is an initializer of
    * its own.
    */
   public static String arrayInitString( Object array, String lang ) {
      boolean      delphi = "delphi".equals( lang );
      StringBuffer sb     = new StringBuffer( delphi ? "(" :
         "new " + getLanguageSpecificTypeName( array.getClass(), lang ) + " {" );
      for( int i = 0; i < Array.getLength( array ); i++ ) {
         if( 0 < i )
            sb.append( ", " );
         Object element = Array.get( array, i );
         if( element.getClass().isArray() )
            sb.append( arrayInitString( element, lang ) );
         else
            sb.append( element );
      }
      sb.append( delphi ? ")" : "}" );
      return sb.toString();
   }

   /**
    * Parses a parameter value such as "{1.0, 2.0}", "{{1, 2}, {3, 4}}" or "{}"
    * into an array of componentType, which is itself an array class for more
    * dimensions. Each element is converted by Example.box.
    */
   public static Object initArray( Class componentType, String text ) throws Exception {
      String s = text.trim();
      if( !s.startsWith( "{" ) || !s.endsWith( "}" ) )
         throw new IllegalArgumentException( "not an array value: " + text );
      // split at the commas that are not inside an inner array
      Vector elements = new Vector();
      int    depth    = 0;
      int    start    = 1;
      for( int i = 1; i < s.length() - 1; i++ ) {
         char c = s.charAt( i );
         if( '{' == c )
            depth++;
         else if( '}' == c )
            depth--;
         else if( ',' == c && 0 == depth ) {
            elements.add( s.substring( start, i ).trim() );
            start = i + 1;
         }
      }
      String last = s.substring( start, s.length() - 1 ).trim();
      if( 0 < elements.size() || 0 < last.length() )
         elements.add( last );

      Object array = Array.newInstance( componentType, elements.size() );
      for( int i = 0; i < elements.size(); i++ ) {
         String element = ( String )elements.get( i );
         if( componentType.isArray() )
            Array.set( array, i, initArray( componentType.getComponentType(), element ) );
         else
            Array.set( array, i, Example.box( componentType, element ) );
      }
      return array;
   }

   /** the number of dimensions of the array's class */
   public static int getArrayDimension( Object array ) {
      return getArrayDimensionFromClass( array.getClass() );
   }

   /** the number of array dimensions of c, 0 for a class that is no array */
   public static int getArrayDimensionFromClass( Class c ) {
      int dim = 0;
      for( Class t = c; t.isArray(); t = t.getComponentType() )
         dim++;
      return dim;
   }

   /**
    * The length along each dimension, taken at the first element, e.g. {2, 3}
    * for two rows of three. An array without elements gives an empty int[].
    */
   public static int[] getArrayDimensions( Object array ) {
      int[]  dims = new int[ getArrayDimension( array ) ];
      Object a    = array;
      for( int i = 0; i < dims.length; i++ ) {
         dims[i] = Array.getLength( a );
         if( 0 == dims[i] )
            return new int[0];
         a = Array.get( a, 0 );
      }
      return dims;
   }

   /** the innermost element class, e.g. double for double[][] */
   public static Class getArrayClassFromClass( Class c ) {
      Class t = c;
      while( t.isArray() )
         t = t.getComponentType();
      return t;
   }

   /** the Java source name of c, e.g. "int", "double[][]" or "String" */
   public static String getTypeString( Class c ) {
      if( c.isArray() )
         return getTypeString( c.getComponentType() ) + "[]";
      return String.class.equals( c ) ? "String" : c.getName();
   }

   /** the name of c in the language "cs", "vb" or "delphi" */
   public static String getLanguageSpecificTypeName( Class c, String lang ) {
      return getLanguageSpecificTypeName( getTypeString( c ), lang );
   }

   /**
    * The name of a Java type such as "double[]" in the language "cs", "vb" or
    * "delphi": "double[]", "Double()" or "Array of Double". Names that are not
    * Java's own, such as a component class, are kept.
    */
   public static String getLanguageSpecificTypeName( String javaTypeName, String lang ) {
      String name = javaTypeName;
      int    dim  = 0;
      while( name.endsWith( "[]" ) ) {
         name = name.substring( 0, name.length() - 2 );
         dim++;
      }
      String[] names = "cs".equals( lang ) ? CS_NAMES :
                       "vb".equals( lang ) ? VB_NAMES :
                       "delphi".equals( lang ) ? DELPHI_NAMES : JAVA_NAMES;
      for( int i = 0; i < JAVA_NAMES.length; i++ )
         if( JAVA_NAMES[i].equals( name ) ) {
            name = names[i];
            break;
         }
      StringBuffer sb = new StringBuffer();
      for( int i = 0; i < dim && "delphi".equals( lang ); i++ )
         sb.append( "Array of " );
      sb.append( name );
      for( int i = 0; i < dim && !"delphi".equals( lang ); i++ )
         sb.append( "vb".equals( lang ) ? "()" : "[]" );
      return sb.toString();
   }

   /**
    * The signature shown to the user, e.g. "add( int a, int b )" or
    * "mean( double[] values )"; a method without parameters gives "reset()".
    */
   public static String methodString( String methodName, Type[] paramTypes, String[] paramNames ) {
      StringBuffer sb = new StringBuffer( methodName + "(" );
      for( int i = 0; i < paramTypes.length; i++ ) {
         sb.append( 0 == i ? " " : ", " );
         sb.append( paramTypes[i].name );
         for( int d = 0; d < paramTypes[i].dim; d++ )
            sb.append( "[]" );
         sb.append( " " + paramNames[i] );
      }
      sb.append( 0 == paramTypes.length ? ")" : " )" );
      return sb.toString();
   }
}

package syvodex.lib.util.example;

/**
 * A type as an example declares it: a Java type name such as "int", "double",
 * "String" or a component class such as "Point", and the number of array
 * dimensions, 0 for none.
 * @see Example#getClass(Type)
 */
public class Type {
   /** the type name */
   public String name;
   /** the number of array dimensions */
   public int    dim;

   public Type( String name, int dim ) {
      this.name = name;
      this.dim  = dim;
   }
}

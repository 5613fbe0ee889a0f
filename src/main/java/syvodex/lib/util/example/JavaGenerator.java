/*
 * Builds the source text of a console client class, named after the QuestionAnswer plus "Client",
 * and writes it into the given directory. generate collects everything in one StringBuffer. It
 * writes the imports and then a main method that prints a centred title box, an optional overview,
 * and one section per non-parameter example: its description, signature, question, parameter
 * values, call statements and evaluated answer. After main it adds factory and wrapper methods.
 * printCall writes a single call statement into whichever buffer it is handed. beautify2DArray
 * splits a two-dimensional array string into rows, and display2DArray is called by the generated
 * client at run time.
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
 * Generates the source of a Java console client that runs the examples
 * of a QuestionAnswer and prints the questions and evaluated answers.
 */
public class JavaGenerator extends Generator {

   /**
    * Precondition: qa.imports() must map "j2se" to a List, because both the contains check and the
    * import loop cast and dereference that entry. Any IOException from creating or writing the
    * file propagates to the caller.
    */
   public void generate( QuestionAnswer qa, String path )
      throws IOException {
      // 1. generate the java source code
      TreeSet      eIds     = new TreeSet(); // used id's
      Example[]    examples = qa.getExamples();
      String       clsName  = qa.getName();
      StringBuffer sb       = new StringBuffer();
      
      // first of all we need the used imports:
      sb.append( "import syvodex.lib.util.example.*;\n" );

      // import the package that is defined, if there was no explicit
      // import for this package:
      if( !( (List) qa.imports().get("j2se") ).contains( qa.getNamespace() ) )
         sb.append( "import "+qa.getPackage()+".*;\n" );
         
      // Each j2se entry is written verbatim as an import; the package wildcard import above is
      // left out when the namespace already appears in this list.
      for( Iterator it = ( (List) qa.imports().get( "j2se" ) ).iterator(); it.hasNext(); )
         sb.append( "import "+it.next()+";\n");
      // start the class definition
      sb.append( "\npublic class "+clsName+"Client {\n" );
      // create the main method
      sb.append( "   public static void main( String[] args ) throws Exception {\n" );
      // declare the used components
      sb.append( "      // used components\n" );
      
      // The TreeSet drops duplicates and sorts, so each distinct short name gets exactly one
      // instance variable, in alphabetical order; examples with a null short name are skipped.
      TreeSet shortNames = new TreeSet();
      for( int exIdx = 0; exIdx < examples.length; exIdx++ ) {
         String shName = examples[exIdx].getShortName();
         if( null != shName )
            shortNames.add( shName );
      }
      
      // for creating the references
      for( Iterator it = shortNames.iterator(); it.hasNext(); ) {
         Object name = it.next();
         // For a short name such as "Calc" this emits "Calc instanceOfCalc =
         // createCalcInstance();", and the matching factory method is appended after main.
         sb.append( "      "+name+" instanceOf"+name+" = create"+name+"Instance();\n" );
      }
      
      sb.append( "      //\n" );
      sb.append( "      System.out.println( \" \" );\n" );
      sb.append( "      System.out.println( \" \" );\n" );
      sb.append( "      System.out.println( \" \" );\n" );

      String[] box  = Generator.boxText( 
         beautify( clsName+" Console Client Example", 70 ), 
         "#"
      );
      // Centres the box in an 80-column line; a 60-character-wide box gives (80 - 60) / 2 = 10
      // leading spaces, and a box wider than 80 gives a negative count, so no padding is added.
      int      lenI = (80 - box[0].length())/2;
      String   spac = "";
      for( int i = 0; i < lenI; i++ )
         spac += ' ';
      for( int i = 0; i < box.length; i++ )
         sb.append( 
            "      System.out.println( \" "+spac+box[i]+"\" );\n" );
         
      sb.append( "      System.out.println( \" \" );\n" );
      
      // The overview section is only printed when the text is non-empty.
      if( 0 < qa.getOverview().length() ) {
         String[] doublelined = Generator.doubleLine( 
            new String[] {"Overview"} 
         );
         for( int i = 0; i < doublelined.length; i++ )
            sb.append( 
               "      System.out.println( \" "+doublelined[i]+"\" );\n" );
         sb.append( "      System.out.println( \" \" );\n" );

         // If formatting throws StringIndexOutOfBoundsException, the section keeps only the lines
         // already appended and generation carries on with the next part.
         try {
            Line[] lines = Generator.formatHTML( "{html}"+qa.getOverview()+"{/html}" );
            for( int i = 0; i < lines.length; i++ )
               sb.append( 
                  "      System.out.println( \"   "+escape( lines[i].getOutput(), "java" )+"\" );\n" );
         }
         catch( StringIndexOutOfBoundsException sioobe ) { ; }
         
         sb.append( "      System.out.println( \" \" );\n" );
      }

      sb.append( "      System.out.println( \" Press ENTER or SPACE to scroll down.\" );\n" );
      sb.append( "      System.out.println( \" \" );\n\n" );

      // Parameter-call examples get no section of their own; they are emitted only as setup
      // statements inside the first example that shares their id.
      for( int exIdx = 0; exIdx < examples.length; exIdx++ ) {
         if( examples[exIdx].isParamCall() )
            continue;
         String    methodName = examples[exIdx].getMethodName();
         String[]  paramVal = examples[exIdx].getParamValues();
         String[]  paramTxt = examples[exIdx].getParamTexts();
         String[]  paramNam = examples[exIdx].getParamNames();
         Type[]    paramTyp = examples[exIdx].getParamTypes();
         boolean[] isRef    = examples[exIdx].getIsRef();

         if( examples[exIdx].isParamCall() )
            continue;

         sb.append( "      System.out.println( \" \" );\n" );
         sb.append( "      System.out.println( \" \" );\n" );
         
         String[] bx = Generator.boxText( 
            beautify( examples[exIdx].getExampleDesc(), 70 ),
            "+"
         );
         
         for( int i = 0; i < bx.length; i++ )
            sb.append( 
               "      System.out.println( \" "+escape( bx[i], "java" )+"\" );\n" );

         sb.append( "      System.out.println( \" \" );\n" );
         sb.append( "      System.out.println( \" Within this example we test the following method:\" );\n" );
         sb.append( "      System.out.println( \" \" );\n" );

         
         String[]     methodString = beautifyMethod( 
            MethodInvoker.methodString( 
               examples[exIdx].getMethodName(), 
               examples[exIdx].getParamTypes(), 
               examples[exIdx].getParamNames()
            ), 
            "java" 
         );
         // Continuation lines of the signature get two spaces plus this count, so for a method
         // named "add" they are indented by 2 + 6 = 8 spaces.
         int          len  = 3 + examples[exIdx].getMethodName().length();
         StringBuffer spc  = new StringBuffer();
         for( int i = 0; i < len; i++ )
            spc.append( ' ' );
         // Every signature line except the last ends with a comma; a one-line signature is closed
         // straight away.
         sb.append( "      System.out.println( \"    "+methodString[0] );
         if( methodString.length > 1 )
            sb.append( ",\" );\n" );
         else
            sb.append( "\" );\n" );
         for( int i = 1; i < methodString.length; i++ )
            if( i < methodString.length - 1 )
               sb.append( "      System.out.println( \"  "+spc.toString()+methodString[i]+",\" );\n" );
            else
               sb.append( "      System.out.println( \"  "+spc.toString()+methodString[i]+"\" );\n" );
         sb.append( "      System.out.println( \" \" );\n" );


         // The question section is only printed when the question text is non-empty.
         if( 0 < examples[exIdx].getQuestion().length() ) {
            String[] doublelined = Generator.doubleLine( 
               new String[] {"Question"}
            );
            for( int i = 0; i < doublelined.length; i++ )
               sb.append( 
                  "      System.out.println( \" "+doublelined[i]+"\" );\n" );
            sb.append( "      System.out.println( \" \" );\n" );

            try {
               Line[] lines = formatHTML( "{html}"+examples[exIdx].getQuestion()+"{/html}" );
               for( int i = 0; i < lines.length; i++ )
                  sb.append( "      System.out.println( \"   "+escape( lines[i].getOutput(), "java" )+"\" );\n" );
            } catch( StringIndexOutOfBoundsException sioobe ) { ; }
            sb.append( "      System.out.println( \" \" );\n" );
         }
         
         // The header appears only when there are parameter values; the loop below then indexes
         // the name, text, type and isRef arrays by the same position, so they must be at least as
         // long as paramVal.
         if( 0 < paramVal.length ) {
            String[] doublelined = Generator.doubleLine( 
               new String[] {"Parameter values required to solve this problem"}
            );
            for( int i = 0; i < doublelined.length; i++ )
               sb.append( 
                  "      System.out.println( \" "+doublelined[i]+"\" );\n" );
            sb.append( "      System.out.println( \" \" );\n" );
         }
         for( int i = 0; i < paramVal.length; i++ ) {
            // Non-reference parameters are printed as escaped text, except that one- and
            // two-dimensional arrays are rebuilt from their text and reformatted; arrays with
            // other dimension counts get no line.
            if( !isRef[i] ) {
               Class parCls = Example.getClass( paramTyp[i] );
               if( null == parCls )
                  sb.append( "      System.out.println( \"    "+paramNam[i]+" = "+escape( paramTxt[i], "java" )+"\" );\n" );
               else if( parCls.isArray() ) {
                  // sp is seven spaces plus one per character of the parameter name, so
                  // continuation rows start under the first row; for a parameter named "m" it is 8
                  // spaces.
                  if( 2 == MethodInvoker.getArrayDimensionFromClass( parCls ) ) {
                     String sp = "       ";
                     int    n  = paramNam[i].length();
                     for( int m = 0; m < n; m++ )
                        sp = sp + " ";
                     // A failure while building or formatting the array prints its stack trace,
                     // and generation continues with the next parameter.
                     try {
                        Object array = MethodInvoker.initArray( parCls.getComponentType(),  paramTxt[i] );
                        sb.append( "      System.out.println( \"    "+paramNam[i]+" = " );
                        // The rows come from splitting at each "}" (see beautify2DArray). Later
                        // rows drop their leading ", ", and the closing braces are restored: "},"
                        // after each row and "}}" after the last.
                        String[] lines = beautify2DArray( escape( MethodInvoker.arrayToString( array, ", "  ), "java" ) );
                        // A single one-character token means the string was just an empty pair of
                        // braces, which prints as "{ }".
                        if( 1 == lines.length && 1 == lines[0].length() )
                            sb.append( "{ }\" );\n" );
                        else
                            for( int k = 0; k < lines.length; k++ ) {
                               if( k != 0 )
                                  sb.append( "      System.out.println( \" "+sp+lines[k].substring( 2 ) );
                               else 
                                  sb.append( lines[k] );
                               if( k != lines.length - 1 )
                                  sb.append( "},\" );\n" );
                               else
                                  sb.append( "}}\" );\n" );
                            }
                     } catch( java.lang.Exception ex ) { ex.printStackTrace(); }
                  }
                  else if( 1 == MethodInvoker.getArrayDimensionFromClass( parCls ) ) {
                     try {
                        Object array = MethodInvoker.initArray( parCls.getComponentType(), paramTxt[i] );
                        sb.append( "      System.out.println( \"    "+paramNam[i]+" = " );
                        sb.append( escape( MethodInvoker.arrayToString( array, ", " ), "java" ) );
                        sb.append( "\" );\n" );
                     } catch( java.lang.Exception ex ) { ex.printStackTrace(); }
                  }
               }
               else
                  sb.append( "      System.out.println( \"    "+paramNam[i]+" = "+escape( paramTxt[i], "java" )+"\" );\n" );
            }
            else
               sb.append( "      System.out.println( \"    "+paramNam[i]+" = "+paramTxt[i]+"\" );\n" );
         }
         // sb1 collects this example's call statements, and the setup calls when they are due, so
         // they are all appended to the main buffer in one go.
         StringBuffer sb1 = new StringBuffer();
         // The first example seen with a given id emits every parameter-call example that has that
         // id, in array order, before its own call; later examples with the same id use the
         // variables already declared.
         if( !eIds.contains( examples[exIdx].getExampleId() ) ) {
            String exId = examples[exIdx].getExampleId();
            eIds.add( exId );
            for( int i = 0; i < examples.length; i++ ) {
               if( examples[i].isParamCall() && examples[i].getExampleId().equals( exId ) )
                  printCall( examples, examples[i], examples[i].getMethodName(), 
                     examples[i].getParamValues(), 
                     examples[i].getParamTexts(),
                     examples[i].getParamNames(),
                     examples[i].getParamTypes(),
                     examples[i].getIsRef(),
                     sb1
                  );
            }
         }
         printCall( examples, examples[exIdx], methodName, paramVal, paramTxt, paramNam, paramTyp, isRef, sb1 );
            
         sb.append( sb1.toString() );

         // evaluation of answer:
         if( !examples[exIdx].isParamCall() &&
             !void.class.equals( Example.getClass( examples[exIdx].getReturnType() ) ) ) {
            // The answer section is written for any return type that does not resolve to void,
            // including types that do not resolve at all. In that case only the answer text is
            // printed and no value line follows.
            sb.append( "      System.out.println( \" \" );\n" );

            String[] doublelined = Generator.doubleLine( 
               new String[] {"Answer evaluated"}
            );
            for( int i = 0; i < doublelined.length; i++ )
               sb.append( 
                  "      System.out.println( \" "+doublelined[i]+"\" );\n" );
            sb.append( "      System.out.println( \" \" );\n" );

            String[] lines = beautify( examples[exIdx].getAnswer(), 70 );
            for( int i = 0; i < lines.length; i++ )
               sb.append( "      System.out.println( \"    "+escape( lines[i], "java" )+"\" );\n" );
            sb.append( "      System.out.println( \" \" );\n" );

            Class rcls = Example.getClass( examples[exIdx].getReturnType() );
            if( null != rcls && !void.class.equals( rcls ) ) {
                  if( rcls.isArray() ) {
                     if( 2 == MethodInvoker.getArrayDimensionFromClass( rcls ) ) {
                        // The generated client calls JavaGenerator and MethodInvoker at run time,
                        // which is why the wildcard import of this package is always written
                        // first.
                        sb.append( "      JavaGenerator.display2DArray( \"       \", "+examples[exIdx].getCallId()+" );\n" );
                     } else {
                        sb.append( "      System.out.println( \"       \" + MethodInvoker.arrayToString( "+
                           examples[exIdx].getCallId()+", \", \" ) );\n" );
                     }
                  } else {
                     // NaN is tested first so it prints as "NaN" rather than going through the
                     // truncation arithmetic; non-double results rely on ordinary string
                     // concatenation.
                     String rs = "";
                     // A double result is truncated toward zero to four decimals, e.g. 3.14159265
                     // becomes 31415.9265 - 0.9265 = 31415, printed as 3.1415.
                     if( double.class.equals( rcls ) )
                        rs = "( Double.isNaN( "+examples[exIdx].getCallId()+" ) ? \"NaN\" : " +
                             "\"\" + ( 10000 * "+examples[exIdx].getCallId()+" - 10000 * "+
                             examples[exIdx].getCallId()+" % 1 ) / 10000. )";
                     else
                        rs = examples[exIdx].getCallId()+"";
                     sb.append( "      System.out.println( \"       \" + "+rs+" );\n" );
                  }
               }
            sb.append( "      System.out.println( \" \" );\n\n" );
         }
         else
            sb.append( "\n" );
      }

      // The closing box uses "-" as its border and is centred with the same (80 - width) / 2
      // padding as the title.
      sb.append( "      System.out.println( \" \" );\n" );
      box  = Generator.boxText( 
         beautify( 
            "Please scroll up to the top of the console to view the examples", 
            70 
         ), 
         "-"
      );
      lenI = (80 - box[0].length())/2;
      spac = "";
      for( int i = 0; i < lenI; i++ )
         spac += ' ';
      for( int i = 0; i < box.length; i++ )
         sb.append( 
            "      System.out.println( \" "+spac+box[i]+"\" );\n" );
         
      sb.append( "      System.out.println( \" \" );\n" );
 
       
      // Closes main; the helper methods below are generated as static members of the same client
      // class.
      sb.append( "   }\n\n" );

      //  create referenced instances
      TreeSet shNames = new TreeSet();
      // Recomputes the same sorted short-name set. Each name gets a factory method returning new
      // X(), so the generated client only compiles if that class has an accessible no-argument
      // constructor.
      for( int i = 0; i < examples.length; i++ ) {
         String sh = examples[i].getShortName();
         if( null != sh )
            shNames.add( sh );
      }
      // for creating the references
      for( Iterator it = shNames.iterator(); it.hasNext(); ) {
         Object name = it.next();
         sb.append( "   public static "+name+" create"+name+"Instance() {\n" );
         sb.append( "      return new "+name+"();\n" );
         sb.append( "   }\n\n" );
      }
      
      // add the wrapper methods
      TreeSet wrappedNames = new TreeSet();
      // For every constructor example that is not a business class, one identity method
      // wrapForDeliveryAs<Name> is added, and wrappedNames keeps it to one per name. printCall
      // uses it for reference parameters whose type does not resolve.
      for( int i = 0; i < examples.length; i++ )
         if( !examples[i].isBusinessClass() && examples[i].isConstructor() &&
            !wrappedNames.contains( examples[i].getMethodName() ) ) {
                sb.append( "   public static "+examples[i].getMethodName()+
                           " wrapForDeliveryAs"+examples[i].getMethodName()+
                           "( "+
                           examples[i].getMethodName()+
                           " f ) {\n" );
                sb.append( "      return f;\n" );
                sb.append( "   }\n" );
                wrappedNames.add( examples[i].getMethodName() );
            }
      
      sb.append( "}\n\n" );
      
      // The output file is path, the platform file separator, the component name and
      // "Client.java"; an existing file is overwritten, and the bytes use the platform default
      // charset.
      FileOutputStream fos = new FileOutputStream(
         path + System.getProperty( "file.separator" ) + 
            qa.getName() + "Client.java" 
      );
      fos.write( sb.toString().getBytes() );
      fos.flush();
      fos.close();
   }

   /**
    * Appends one call statement to sb: optional comment lines, then a declaration or a plain call,
    * then one argument per line with its name in a trailing comment, and a closing ");". The
    * examples array is only searched to resolve reference parameters.
    */
   private void printCall( Example[] examples, Example example, String methodName, String[] paramVal,
                           String[] paramTxt, String[] paramNam, Type[] paramTyp, boolean[] isRef,
                           StringBuffer sb ) {
      
      // Comment text is wrapped to 70 columns and emitted as Java line comments above the call; an
      // empty comment produces none.
      if( !"".equals( example.getComment() ) ) {
         String comment = example.getComment();
         String[]     lines = beautify( comment, 70 );
         for( int i = 0; i < lines.length; i++ )
            sb.append( "      // "+lines[i]+"\n" );
      }



      String s = "";
      // Business-class methods are called on the instanceOf<shortName> variable. A non-void result
      // is stored in a variable named by the call id, typed by getTypeString or by the raw type
      // name when the class cannot be resolved.
      if( example.isBusinessClass() ) {
         Class c = Example.getClass( example.getReturnType() );
         if( void.class.equals( c ) )
            s = "      instanceOf" + example.getShortName() + "."+methodName+"( ";
         else {
            String clsName = ( null == c ) ?
                  example.getReturnType().name :
                  MethodInvoker.getTypeString( c );
            s = "      "+clsName+" " + example.getCallId() + " = " +
               "instanceOf" + example.getShortName() + "."+methodName+"( ";
         }
      } else if( !example.isConstructor() ) {
         Class c = Example.getClass( example.getReturnType() );
         if( void.class.equals( c ) )
            s = "      "+example.getInstanceName()+"."+methodName+"( ";
         else {
            String clsName = ( null == c ) ?
                  example.getReturnType().name :
                  MethodInvoker.getTypeString( c );
            s = "      "+clsName+" " + example.getCallId() + " = " +
               example.getInstanceName()+"."+methodName+"( ";
         }
      } else
         s = "      "+methodName+" " + example.getCallId() + " = new " +
               methodName + "( ";

      sb.append( s );

      // Each argument goes on its own line; every one but the last is followed by a comma before
      // its comment. With no parameters the output is just the opening "( " followed by the
      // closing line.
      for( int i = 0; i < paramNam.length; i++ ) {
         sb.append( "\n         " );
         if( !isRef[i] ) {
            Class parCls = Example.getClass( paramTyp[i] );
            if( null == parCls )
               sb.append( paramTxt[i] );
            else if( parCls.isArray() ) {
               String array = "";
               try {
                  Object object = MethodInvoker.initArray( parCls.getComponentType(), paramTxt[i] );
                  array = MethodInvoker.arrayToString( object, ", " );
               } catch( java.lang.Exception ex ) { ex.printStackTrace(); }
               if( 1 == MethodInvoker.getArrayDimensionFromClass( parCls ) ) {
                  String ss = "new " + MethodInvoker.getTypeString( parCls ) + " " + array;
                  sb.append( ss );
               } else {
                  String ss = "new " + MethodInvoker.getTypeString( parCls ) + " ";
                  sb.append( ss );
                  StringBuffer st = new StringBuffer( "" );
                  // The padding is ten spaces plus the prefix length. Each argument line starts
                  // with nine spaces, and the first row opens with "{{", so later rows, which
                  // start with "{", line up under the first row's inner brace.
                  for( int k = 0; k < 10+ss.length(); k++ )
                     st.append( " " );
                  String[] la = beautify2DArray( array );
                  if( 1 == la.length && 1 == la[0].length() )
                     sb.append( "{ }" );
                  else {
                     for( int k = 0; k < la.length; k++ ) {
                        if( k != 0 )
                           sb.append( st+la[k].substring( 2 ) );
                        else
                           sb.append( la[k] );
                        if( k != la.length - 1 )
                           sb.append( "},\n" );
                        else
                           sb.append( "}}" );
                     }
                  }
               }
            } else {
               sb.append( paramTxt[i] );
               // make float/double values without a decimal point
               // valid floating point literals
               if( double.class.equals( parCls ) && -1 == paramVal[i].indexOf( '.' ) )
                  sb.append( "." );
               // The decimal-point test reads paramVal while paramTxt is what gets written. A
               // float "3" becomes "3.f", a float "2.5" becomes "2.5f", and a double "3" becomes
               // "3.".
               if( float.class.equals( parCls ) && -1 == paramVal[i].indexOf( '.' ) )
                  sb.append( ".f" );
               if( float.class.equals( parCls ) && -1 != paramVal[i].indexOf( '.' ) )
                  sb.append( "f" );
            }
         }
         else {
            // A reference whose type does not resolve is wrapped in wrapForDeliveryAs<Name>, where
            // Name is the method name of the example whose call id equals the text. Such an
            // example must exist, because its method name is read without a null check.
            Class refClass = Example.getClass( paramTyp[i] );
            if( null == refClass ) {
               String id = paramTxt[i];
               Example constr = null;
               for( int k = 0; k < examples.length; k++ )
                  if( id.equals( examples[k].getCallId() ) ) {
                     constr = examples[k];
                     break;
                  }
               String type   = constr.getMethodName();
               sb.append( "wrapForDeliveryAs"+type+"( "+paramTxt[i]+" )" );
            } else
               sb.append( paramTxt[i] );
         }
         if( i == paramNam.length - 1 )
            sb.append( " // "+paramNam[i] );
         else
            sb.append( ", // "+paramNam[i] );
      }
      sb.append( "\n      );\n" );
   }
   
   /** 
    * splits the string form of a 2-dim array (as produced by arrayToString)
    * into its rows
    */
   public static final String[] beautify2DArray( String s ) {
      // StringTokenizer consumes the delimiters and never returns empty tokens, so "{{1, 2}, {3,
      // 4}}" splits into "{{1, 2" and ", {3, 4"; the braces and the leading ", " are put back or
      // stripped by the callers.
      String sep     = "}";
      StringTokenizer tknz = new StringTokenizer( s, sep );
      Vector          vec  = new Vector();
   
      while( tknz.hasMoreTokens() ) {
         String token = tknz.nextToken();
         vec.add( token );
      }
   
      return ( String[] ) vec.toArray( new String[0] );
   }

   /** 
    * prints a 2-dim array to the console, row by row
    */
   public static final void display2DArray( String spc, Object array ) {
      // Run-time counterpart of the parameter formatting above: the first row is printed with one
      // less space because it opens with "{{". With spc of seven spaces, "{{1, 2}," is printed
      // after six spaces and "{3, 4}}" after seven, so the inner braces line up.
      String[] la = beautify2DArray( 
         MethodInvoker.arrayToString( 
            array, ", " 
         ) 
      );
      if( 1 == la.length && 1 == la[0].length() )
         System.out.println( "{ }" );
      else {
         for( int k = 0; k < la.length; k++ ) {
            if( k != 0 )
               System.out.print( spc+la[k].substring( 2 ) );
            else
               System.out.print( spc.substring( 1 )+la[k] );
            if( k != la.length - 1 )
               System.out.println( "}," );
            else
               System.out.println( "}}" );
         }
      }
   }
}

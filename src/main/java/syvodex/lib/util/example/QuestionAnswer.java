package syvodex.lib.util.example;

import java.util.Hashtable;

/**
 * Describes a component together with the examples (questions and
 * answers) to be evaluated by it.
 */
public interface QuestionAnswer {
   /** returns the name of the component */
   String             getName();
   /** returns the overview text of the component */
   String             getOverview();
   /** returns the namespace of the component */
   String             getNamespace();
   /** returns the short name of the business class */
   String             getBusinessClassShName();
   /** returns the package of the component's classes */
   String             getPackage();
   /** returns the jar of the component */
   String             getJar();
   /** returns the assembly of the component */
   String             getAssembly();
   /** the examples to evaluate the question/answer */
   Example[]          getExamples();
   /** returns the imports, keyed by target (e.g. "j2se"), each a list of strings */
   Hashtable          imports();
   /** whether the component is stateful */
   public boolean     isStateful();
}

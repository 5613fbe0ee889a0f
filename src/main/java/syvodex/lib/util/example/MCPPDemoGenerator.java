package syvodex.lib.util.example;

/**
 * Writes the Managed C++ client of MCPPGenerator for the Demo build: the
 * project's paths count from the last "Demo" folder of the output path, and
 * it references the component's Demo assembly.
 */
public class MCPPDemoGenerator extends MCPPGenerator {

	String buildFolder() {
		return "Demo";
	}

	// "X.Calc.dll" gives "X.CalcDemo.dll"
	String assemblyDll( QuestionAnswer qa ) {
		return qa.getAssembly().replaceAll( "\\.dll", "Demo.dll" );
	}
}

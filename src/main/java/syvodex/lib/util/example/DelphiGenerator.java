package syvodex.lib.util.example;

/**
 * Writes the Delphi.NET client of DelphiDemoGenerator for the Full build: the
 * assembly path counts from the last "Full" folder of the output path, and
 * the assembly keeps its name but for the "DelphiLibraries" part, as in
 * DelphiCSGenerator.
 */
public class DelphiGenerator extends DelphiDemoGenerator {

   String buildFolder() {
      return "Full";
   }

   // "X.Libraries.Calc.dll" gives "X.DelphiLibraries.Calc.dll"
   String dllName(String assembly) {
      return DelphiCSGenerator.dllName(assembly);
   }
}

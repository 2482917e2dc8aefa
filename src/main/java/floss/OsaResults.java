package floss;

/**
 The results of an ordered subset analysis: the covariate that ranked the 
 families, the analysis and its Monte Carlo p-value.

 @see OsaAnalysis
 @see MonteCarloPValue
*/
public class OsaResults { 
  
  
  // class variables
  private final OsaAnalysis analysis;
  /**
   * All three references are stored as given, with no null checks, and never change.
   */
  private final MonteCarloPValue MCPValue;
  private final Covariate cov;
  
  
/**
      Constructor.
      @param c is a covariate.
      @param osa the analysis.
      @param mcpv the p-value of the analysis.
   */
  public OsaResults(Covariate c, OsaAnalysis osa, 
                    MonteCarloPValue mcpv) {
    // null arguments are accepted and are returned unchanged by the accessors.
    cov = c;
    analysis = osa;
    MCPValue = mcpv;

  }
  
  /**
      Return human readable representations of variables established in this construct. 
      
      @return human readable representation its inter nal vars
  */
  public String toString() {
    // Output depends on the toString of the covariate, the analysis and the p-value.
    StringBuffer result = 
      new StringBuffer("[Covariate = " + cov);
      result.append("\nOsa Analysis = " + analysis);
      result.append("\nP Value = " + MCPValue);
      return result.toString();
  }
                                

 
    /**
   Return the covariate from which the pvalue estimate was generated.
       
   @return the covariate from which the pvalue estimate was generated
  */
  public Covariate covariate() {
    return cov;
  }
  
    /**
    Return the p-value estimate.
    
    @return the p-value estimate 
   */
  
  public MonteCarloPValue pValue() {
    return MCPValue;
  }
  
  
    /**
     Return the analysis from which the pvalue estimate was generated.
      
     @return the analysis from which the pvalue estimate was generated
  */
  public OsaAnalysis osaAnalysis() {
    return analysis;
  }
  
}

package floss;

import java.util.Collections;
import java.util.List;

/**
   Ordered subset analysis of family scores. <p>
   For each sublist of ranked families supplied by a
   <code>SublistScoresIterator</code> the score is evaluated at every locus.
   The maximal subset is the sublist whose score, maximized over all loci,
   is the highest.

   @see MonteCarloPValue
*/ 

public class OsaAnalysis {
  
  /**
   * Read by every accessor after construction. The constructor advances it through all of its
   * sublists with next().
   */
  private final SublistScoresIterator scoresIt;     
  /**
   * Stays at this value when no locus score beats -Double.MAX_VALUE, for example when the iterator
   * yields no sublist or reports no loci.
   */
  private int maxPos = Integer.MIN_VALUE;              // initial (but illegal & invalid) value
  /**
   * The lowest finite double, so the strict comparison below accepts any finite score. A NaN score
   * never replaces it, because comparisons with NaN are false.
   */
  private double maxSubsetScore = - Double.MAX_VALUE;  // initial (but illegal & invalid) value   
  private MaximumScore originalMaxScore = null;        // lazy initialization
  private String originalMaxPosition = null;           // lazy initialization
  private MaximumScore rankedSetMaxScore = null;       // lazy initialization
  private String rankedSetMaxPosition = null;          // lazy initialization
  /**
   * Stays null when no score was accepted. maxSublist() then throws NullPointerException, because
   * Collections.unmodifiableList rejects null.
   */
  private List maxSublist = null;
  private StringBuffer log = new StringBuffer();
  
  /** 
      This is the analysis constructor.  It takes an 
      implementation of the <code> SublistScoresIterator</code> interface
      and finds the sublist of families in {@code scoresIt} 
      with the highest score over all loci.
    
      @param scoresIt the scores of the sublists of families at each locus
      @param produceLog if 
                 {@code true} the method produces a log; otherwise no log is produced. 
      @throws CloneNotSupportedException 
      @throws java.lang.NullPointerException if {@code scoresIt} is {@code null}.
   */ 
  public OsaAnalysis (SublistScoresIterator scoresIt, boolean produceLog) 
    throws CloneNotSupportedException {
   
   this.scoresIt = scoresIt;
   
   double currentSublistScore;
    
   if (produceLog)
      log.append(logHeader());

   // Each next() makes a new sublist current. subsetScore(i), sublist() and the log step all read
   // that current sublist, so next() must come before them.
   while (scoresIt.hasNext()) { 
      // Outer loop iterates across sublists
      currentSublistScore = -Double.MAX_VALUE;
      // Holds -1 until some locus of this sublist scores above -Double.MAX_VALUE.
      int locIndx = -1; 
      
      scoresIt.next();
      
      for (int i = 0; i < scoresIt.numberOfLoci(); ++i) { 
         
         MaximumScore localMax=scoresIt.subsetScore(i); 

         final double localMaxScore = localMax.score();
           
         // The strict comparison keeps the first maximum met. If sublists A and B both peak at
         // 3.2, A is seen first and wins, and within A the lowest locus index wins.
         if (localMaxScore > maxSubsetScore) { 
            maxSubsetScore = localMaxScore;
            maxSublist = scoresIt.sublist();
            maxPos = i;
         }

         // best locus for the current sublist
         if (localMaxScore > currentSublistScore ){
            currentSublistScore = localMaxScore;
            locIndx = i;
         }
         
      }

      
      if (produceLog) { 
         MaximumScore currMax, globMax;
         
         // scores of the current sublist and of all families at the 
         // best locus of the current sublist
         globMax = scoresIt.subsetScore(locIndx, scoresIt.allFamilies());
         currMax = scoresIt.subsetScore(locIndx, scoresIt.sublist());
         writeLogRecord(scoresIt.sublist(), scoresIt.locus(locIndx), 
                        currMax, globMax);
      }
   }
  }
  
  /**
     Return a human readable represntation of this object. 
     @return a human readable representation of this object 
  */ 
  public String toString() {
    
    StringBuffer result = new StringBuffer("[maxPosition = " + maxPos);
    
    result.append("\nmaxSubsetScore = " + maxSubsetScore);
    result.append("\nmaxSublist = " + maxSublist);
    result.append("\nscoresIt = " + scoresIt + ']');
    return result.toString();
  }
  
  /**
  @return the ranked families of the <code>SublistScoresIterator</code>
 */
  public List orderedFamilies () {
    
    return scoresIt.rankedFamilies();
  }
  
  /**
   Return the <code>SublistScoresIterator</code> given to this object 
   when constructed. 
   @return the<code> SublistScoresIterator</code> given to this object 
               when constructed. 
  */
  public SublistScoresIterator scoresIterator () {
    return scoresIt;
  }
  
  /**
   Returns the locus at which the maximal subset has its highest score.
   @return locus of the maximum subset score
  */
  public String maxPosition (){
    // Converts the stored index into the locus name reported by the iterator.
    return scoresIt.locus(maxPos);
  }
   
  /**
   Returns the index of the locus at which the maximal subset has its 
   highest score.
   @return index of the locus of the maximum subset score
  */
  public int maxIndex (){
    return maxPos;
  }

    
  /**
   Returns  the maximum score of the interesting subset.
   
   @return maximum score of the interesting subset.
  */
  public double maxSubsetScore (){
    return maxSubsetScore;
  }
  
  
    
  /**
   Returns the score of the ranked families at locus {@code i}.
   
   @param   i the index of the locus
   @return the score of the ranked families at locus {@code i}.
    */
  public double rankedSetScore (int i) {
    
    // Not cached: every call asks the iterator to rescore the ranked families at locus i.
    return scoresIt.subsetScore(i, scoresIt.rankedFamilies()).score ();
  }

 
    
  /**
   Returns the number of loci for this OSA instance.
   @return number of loci for this OSA instance
   */
  public int numberOfLoci() {
    
    return scoresIt.numberOfLoci();
  }
  
  
  /**
   Return the maximum score of the ranked families over all loci. 
   @return maximum score of the ranked families
  */
  public MaximumScore rankedSetMaxScore() {
    
    // Score and locus are filled together by one findMaximum pass. Whichever accessor runs first
    // fills both fields for the other.
    if (rankedSetMaxScore == null) 
    {
      Object [] results = findMaximum(scoresIt.rankedFamilies());
      rankedSetMaxScore = (MaximumScore) results[0];
      rankedSetMaxPosition = (String) results[1]; 
    }
    return rankedSetMaxScore;
  }                     
  

  /**
   Returns the locus of the maximum score of the ranked families.
   @return locus of the maximum score of the ranked families 
   */
  public String rankedSetMaxPosition() {
    
    if (rankedSetMaxPosition == null) 
    {
      Object [] results = findMaximum(scoresIt.rankedFamilies());
      rankedSetMaxScore = (MaximumScore) results[0];
      rankedSetMaxPosition = (String) results[1]; 
    }
    return rankedSetMaxPosition;
  }
  
  
  /**
   Return the maximum score of all families over all loci.
   @return maximum score of all families
  */
  public MaximumScore originalMaxScore() {
    // Same lazy pair as rankedSetMaxScore, but computed over all families instead of the ranked
    // ones.
    if (originalMaxScore == null) 
    {
      Object [] results = findMaximum(scoresIt.allFamilies());
      originalMaxScore = (MaximumScore) results[0];
      originalMaxPosition = (String) results[1]; 
    }
    return originalMaxScore;
  }

  
  /**
   Return the locus of the maximum score of all families.
   @return locus of the maximum score of all families
  */
  public String originalMaxPosition() {
    
    if (originalMaxPosition == null) 
    {
      Object [] results = findMaximum(scoresIt.allFamilies());
      originalMaxScore = (MaximumScore) results[0];
      originalMaxPosition = (String) results[1]; 
    }
    return originalMaxPosition;
  }
  
  
  /**
  Returns the families of the maximal subset.
  @return an unmodifiable view of the maximum sublist
  */
  public List maxSublist() {
  
    // Callers get a read-only view; changes made through it are rejected.
    return Collections.unmodifiableList(maxSublist);
  }


  /**
  Returns the log produced during construction.
  @return the log
  */
  public String log() {
    
    return log.toString();
  }
  
  /**
   * Each field is padded to the length of its header title, so records line up under the columns
   * from logHeader. sublist must be non-empty, because its first and last entries are read.
   */
  private void writeLogRecord(List sublist, String position, 
                              MaximumScore localMaximum, 
                              MaximumScore globalMaximum) {
    log.append(Utilities.padLength((String) sublist.get(0), firstFam.length()));
    log.append(Utilities.padLength((String) sublist.get(sublist.size() -1), 
                                   lastFam.length()));
    log.append(Utilities.padLength(Integer.toString(sublist.size()), 
                                   numFams.length()));
    log.append(Utilities.padLength(position, peak.length()));
    
    log.append(Utilities.padLength(Utilities.formatDouble(localMaximum.score(), 2),
                                   subsetScore.length()));
    log.append(Utilities.padLength(Utilities.formatDouble(globalMaximum.score(), 2),
                                   origScore.length()));
    
    // The loop count comes from globalMaximum but the values are read from localMaximum.
    // localMaximum must therefore have at least as many parameters.
    for (int i = 0; i < globalMaximum.parameters(); i++) {      
      log.append(localMaximum.parameterName(i) + "="
                 + Utilities.formatDouble(localMaximum.parameterValue(i), 3) + "  ");
    }
    
    // The bar between subset and original parameters is written only when there are parameters to
    // separate.
    if (globalMaximum.parameters() > 0) {
      log.append("  |  ");
    }
    
    for (int i = 0; i < globalMaximum.parameters(); i++) {     
      log.append(globalMaximum.parameterName(i) + "="
                 + Utilities.formatDouble(globalMaximum.parameterValue(i), 3) + "  ");
    }
    
    
    log.append("\n");
  }
  
  /**
   Returns the header of the log: the ranked families, with tied families
   joined by " =", followed by the column titles.
   @return the log header
  */
  public String logHeader() throws CloneNotSupportedException {
    
    StringBuffer header = 
      new StringBuffer("\nOrdered Families:");
    int maxColumns = 78;
    int columnsUsed = maxColumns + 1; // forces a line break before the first family
    String separator = " = ";
    String whitespace = "  ";
    String spacer;
    // ranks[i] belongs to families.get(i), and ranks[0] is read, so at least one family is
    // required.
    List families = scoresIt.rankedFamilies();
    int [] ranks = scoresIt.ranks();
    int currentPrecedence;
    int previousPrecedence; // holds the last family's rank
    previousPrecedence = ranks[0] - 1; // guarantees the first entry not to be =
    for (int i = 0; i < families.size(); ++i) {
      currentPrecedence = ranks[i];
      
      // Families of equal rank are joined. For ranks {0,0,1} and families A, B, C the line reads "
      // A = B  C".
      if (previousPrecedence == currentPrecedence){
        spacer = separator;
      }
      else{
        spacer = whitespace;
      }
      previousPrecedence = currentPrecedence;
      String familyName = families.get(i).toString();
      // With 70 columns used and a spacer of 2 plus a name of 8, the total is 80, which is over
      // 78. A new line then starts, and the count becomes 10.
      columnsUsed = columnsUsed + spacer.length() + familyName.length(); 
      if (columnsUsed > maxColumns) {
        columnsUsed = spacer.length() + familyName.length();
        header.append('\n');
      }
      header.append(spacer);
      header.append(familyName);
    }
    
   // Two title rows follow. Each title's length sets the width that writeLogRecord pads that
   // column to.
   header.append('\n');
    header.append(dashes);  
    header.append(firstFam);
    header.append(lastFam);
    header.append(numFams);
    header.append(peak);
    header.append(subsetScore);
    header.append(origScore);
    
    header.append(parameters);
    
    header.append("\n");
    
    header.append(firstFam2);
    header.append(lastFam2);
    header.append(numFams2);
    header.append(peak2);
    header.append(subsetScore2);
    header.append(origScore2);
    header.append(parameters2);
    
    header.append("\n");
    header.append(dashes);   
    
    return header.toString();
  }
  
  /**
   * Returns {MaximumScore, locus name}. Ties keep the lowest locus index. Both entries stay null
   * when there are no loci or no score above -Double.MAX_VALUE.
   */
  private Object [] findMaximum(List families) {
    double maxScore = - Double.MAX_VALUE;
    MaximumScore locusMaximum;
    Object [] result = new Object[2];
    
    for (int i = 0; i < scoresIt.numberOfLoci(); ++i) {
    
      locusMaximum = scoresIt.subsetScore(i, families); 
      if (locusMaximum.score() > maxScore) {
        result[0] = locusMaximum;
        result[1] = scoresIt.locus(i);
        maxScore = locusMaximum.score();
      }
    }
    
    return result;
  }
  
  // class variables

  private static String firstFam = "First     ";
  /**
   * Each title pair must have equal length, for example "First     " and "Fam       " with 10
   * characters each. Only the first-row string of each pair sets the padding width.
   */
  private static String firstFam2= "Fam       ";
  private static String lastFam  = "Last      ";
  private static String lastFam2 = "Fam       ";
  private static String numFams  = "Num   ";
  private static String numFams2 = "Fams  ";
  private static String peak     = "         ";
  private static String peak2    = "Peak     ";
  private static String subsetScore  = "Subset  ";
  private static String subsetScore2 = "Score   ";
  private static String origScore  = "Orig   ";
  private static String origScore2 = "Score  ";

  
  /**
   * Parameter values are written unpadded, so these 29 characters only title that part of the
   * line.
   */
  private static String parameters  = "                             ";
  private static String parameters2 = "Subset Params  |  Orig Params";
  
  /**  
    Separator line of the log.
  */
  private static String dashes =
  "-------------------------------------------------------------------------------\n";
  
}

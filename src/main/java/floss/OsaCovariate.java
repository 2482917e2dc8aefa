package floss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
  An immutable <code>Covariate</code> that assigns a score to each family. <p>
  Families are ordered by ascending score, ties being ordered by family ID.
  Covariates are read from files whose first line starts with
  {@code FamilyID} followed by the covariate names, and whose other lines
  hold a family ID followed by one score per covariate; {@code NaN} marks
  a missing score.

  @see Covariate
*/
public final class OsaCovariate implements Covariate {

    /**  
      A (family ID, score) pair, ordered by score and then by family ID.
   */
   private static class CovariateScore implements Comparable {
           
           /**
            * Only finite, non-null values are accepted. This keeps compareTo and the score map
            * free of NaN, infinity and null.
            */
           public CovariateScore(String f, Double s) {
             
                if (f == null || s == null || s.isNaN() || s.isInfinite()) {
                  throw new IllegalArgumentException(
                                "family=" + f + "; score= " + s); }
                
                family = f;
                score = s;
           }
      
           // orders by score, ties by family ID
           public int compareTo(Object o){      
             
               CovariateScore other = (CovariateScore) o;
               // Family IDs break ties as strings, so "10" sorts before "9". Double.compareTo also
               // puts -0.0 before 0.0.
               int result = this.score().compareTo(other.score());  //score tie, resort to equating by family ID
               
               if (result == 0) 
                  result = this.family().compareTo(other.family());
               
               return result;
           }
           
           // returns a family ID
           public String family() {
             
               return family;
           }
           
           //returns score of family  
           public Double score() {
             
               return score;
           }
           
           public String toString() {
                return "[" + family() + ", " + score() + "]"; 
           }
      
           private String family;
           private Double  score;
   } // class CovariateScore
  
    /**
     * Matched exactly and case-sensitively. A score marked this way is left out of the covariate
     * instead of stored, so score() answers NaN for that family.
     */
    private static final String missing = "NaN"; // marks a missing score in a covariate file
  
    private final String covariateName; // covariate name
        
    private List familyList;              // ordered
    private Map scoreMap;                 // maps family IDs to scores
  
  
    /**
     Constructs a covariate from the given scores; the program terminates
     if a family ID occurs more than once.
     
     @param covariateName the covariate name associated with these family rankings
     @param scores the (family ID, score) pairs of this covariate
   */
    private OsaCovariate(String covariateName, CovariateScore [] scores) {
     
    
        // For 100 scores the capacity is 150. At HashMap's default load factor of 0.75 this holds
        // 112 entries, so the map is filled without rehashing.
        int hashMapSize = Math.round(1.5f * scores.length);  // initial capacity of the score map
        
        // A duplicate ID ends the JVM with status 1 instead of throwing, so callers cannot recover
        // from it.
        if (containsDuplicateIDs(scores)) {
            System.out.println("duplicate family IDs; terminating program: "
                             + Arrays.toString(scores));
            
            System.exit(1);
        } 

        this.covariateName = covariateName;
                
        // Sorts the caller's array in place. Every caller in this class passes a freshly built
        // array.
        Arrays.sort(scores);          // sort in ascending order 
                
        
        familyList = new ArrayList(scores.length);
        scoreMap = new HashMap(hashMapSize);
        
        for (int i = 0; i < scores.length; ++i) {
            scoreMap.put(scores[i].family(), scores[i].score());
            familyList.add(scores[i].family());
        }
    } // constructor
  
  
    /**
     Return the name of this covariate. 
     
     @return name a string of the covariate, {@code covariateName} 
     */
    public String name() {
      
        return covariateName;
    }
  
  
    /**
      Returns a copy of the list of family IDs ordered by ascending score.
      @return the ordered family IDs
     */
    public List orderedFamilies() {
      
        // Returns a copy, so callers cannot reorder or change the stored ranking.
        return new ArrayList(familyList);
    }
  
  
    /**
      Return the score of {@code family}, or <code>Double.NaN</code>
      if no score is reported for {@code family}.
      
      @param family the family for which we need the score 
      @return score of {@code family}.
    */
    public double score(String family) {       
     
        // Stored scores are never null, so the unboxing below cannot fail for a key that is
        // present.
        if (scoreMap.containsKey(family)) {                // verify if key is in a score map also
            return ((Double) scoreMap.get(family)).doubleValue();
        }
        else {
            return Double.NaN;
        }
    
  }
  
    public String toString() {
        StringBuffer result = new StringBuffer("[" + covariateName + ": ");
      
        result.append(scoreMap.toString() + "]");
        return result.toString();
    }
  

    
    /**
      Reads the covariates stored in the file named {@code filename}.
      @param filename the name of the covariate file
      @return the covariates in the order of their columns in the file.
      @throws NullPointerException if {@code filename} is {@code null}.
      @throws IllegalArgumentException if the file named by {@code filename} is poorly 
      formatted.
      @see Covariate
   */ 
    public static Covariate [] readCovariateFile (String filename) {
      
        String [][] dataTable = 
            Utilities.stringTo2DArray(Utilities.fileToString(filename));
        
        checkForErrors(dataTable, filename);
     
        // The first column holds family IDs. The header "FamilyID age bmi" gives 2 covariates.
        int number_of_covariates = dataTable[0].length - 1;
        int number_of_families = dataTable.length - 1;  // the first line holds the column headers
        List l;
        CovariateScore [] scores;
        Covariate [] covariates = new Covariate [number_of_covariates];
        String covariateName;
        
        for (int i = 0; i < number_of_covariates; ++i) {
            covariateName = dataTable[0][i + 1];
            l = new ArrayList(number_of_families);
            
            for (int j = 0; j < number_of_families; ++j) {
                String familyName = dataTable[j + 1][0];
                String rankStr = dataTable[j + 1][i + 1];
                // The missing marker must be tested before parsing. Double.valueOf("NaN") returns
                // NaN, which CovariateScore would reject. Other non-numeric text throws
                // NumberFormatException.
                if (!missing.equals(rankStr))
                    l.add(new CovariateScore(familyName, 
                                        Double.valueOf(rankStr)));
            }
                                                                      
            scores = (CovariateScore[]) l.toArray(new CovariateScore[0]);
            covariates [i] = new OsaCovariate(covariateName, scores);
        }
        
        return covariates;
    }
  
  
    /**
      Return the covariates read from all the named files.
      Multiple covariates may be constructed from each file.
      
      @param filename Array of filenames.
      @return <code> Covariate []</code> 
    */ 
    public static Covariate[] readCovariateFiles(String [] filename) {
      
        // Covariates keep the file order, and within each file the column order.
        List covariates = new ArrayList();
        for (int i = 0; i < filename.length; ++i) {
            covariates.addAll(Arrays.asList(readCovariateFile(filename[i])));
        }
        return (Covariate[]) covariates.toArray(new Covariate[0]);
    }
  
  
  
  
    /**
      Returns the covariate restricted to the given families.
     
     @param covariate the covariate to subset
     @param families the family IDs to keep
     @return a subset of the covariate for the family ID parameter
   */
  public static Covariate subsetCovariate(Covariate covariate, 
                                               Collection families)
  {                                     
    // Works on a copy, so the caller's collection is untouched. Families unknown to the covariate
    // are dropped. A family listed twice survives and makes the constructor exit.
    List fams = new LinkedList(families); 
    fams.retainAll(covariate.orderedFamilies()); // subsetting.
    ListIterator iter = fams.listIterator();
    
    while(iter.hasNext()) {
      String family = (String) iter.next();
      // If covariate reports NaN for a kept family, CovariateScore throws
      // IllegalArgumentException.
      Double score = new Double(covariate.score(family));
      // Replaces each ID in place with its scored pair, so the list can be copied into a
      // CovariateScore array.
      iter.set(new CovariateScore(family, score));
    }
    
    CovariateScore [] scores = 
      (CovariateScore []) fams.toArray(new CovariateScore[0]);
 
    return new OsaCovariate(covariate.name(), scores);
                      
  }
 
    /**
      Returns a covariate in which every family of {@code covariate} has 
      the minimum score of {@code covariate}.
      @param covariate the covariate to convert
      @return the converted covariate
   */
  public static Covariate convertToMinimum(Covariate covariate) {

    // Every family gets the same score, so the resulting order comes only from family IDs.
    List fams = new ArrayList();
    double minScore = Double.MAX_VALUE;
    List scores = new ArrayList();
    
    for (Iterator iter = covariate.orderedFamilies().iterator();
         iter.hasNext();) {
      String fam = (String) iter.next();
      fams.add(fam);
      double score = covariate.score(fam);
      // Checked only when assertions are enabled.
      assert(!Double.isNaN(score));
      if (score < minScore)
        minScore = score;
    }

    Iterator iter = fams.iterator();
    Double mins = new Double(minScore);
    while (iter.hasNext()) { 
      String fam = (String) iter.next();
      
      scores.add(new CovariateScore(fam, mins));
    }
      
    CovariateScore [] scoresArray = 
      (CovariateScore []) scores.toArray(new CovariateScore[0]);
    
    return new OsaCovariate(covariate.name(), scoresArray);
  }
  
  
  /**
     Checks that the data is not empty, that the first field is {@code FamilyID}
     and that all lines have the same number of fields.
     @throws IllegalArgumentException if the file named by {@code filename} is poorly 
                 formatted.
 */
  private static void checkForErrors(String[][] data, String filename) {
    // Only the header line must be present. A file with no family lines gives covariates with no
    // families.
    if (data.length == 0 || data[0].length == 0)
      throw new IllegalArgumentException
        ("format error in " + filename);
    
    if (!data[0][0].equals("FamilyID")) {
      throw new IllegalArgumentException
      ("first token of " + filename + 
       "must be \"FamilyID\"");
    }
                        
    for (int i = 1; i < data.length; i++) {
      if (data[i].length != data[0].length) {
        throw new IllegalArgumentException
          ("lines have unequal number of fields");
      }
    }
  }
  
  /**
   * Uses no instance fields, so the constructor can call it before any field is set.
   */
  private boolean containsDuplicateIDs(CovariateScore [] scores)
  {
    Set familySet = new HashSet();

    for (int i = 0; i < scores.length; ++i) {
      if (! familySet.add(scores[i].family())) 
        return true;
    }

    return false;
  }
  
}

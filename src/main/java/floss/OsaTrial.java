package floss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Performs one trial in an ordered subset analysis Monte Carlo simulation.
 * @see OsaAnalysis
 * @see MonteCarloPValue
 */
public class OsaTrial implements ContinuousRandomVariable {
  
  private SublistScoresIterator scoresIt = null;
  private List families = null;
  private int numberOfRanks = -1;
  private long seed = 0;
  private int [] rank = null;
  private Random random = null;

/** Creates a new trial.
    
  @param scoresIt the scores of the families at each locus
  @param families the family IDs to rank randomly
  @param numberOfRanks the number of distinct ranks
  @param seed the seed to initialize this random number generator
   
  @throws IllegalArgumentException if a family is unknown to {@code scoresIt} 
          or {@code numberOfRanks} is not in range [1, families.size()]
    */
  public OsaTrial(SublistScoresIterator scoresIt, List families, 
                  int numberOfRanks, long seed) {
    
    this.scoresIt = scoresIt;
    // A copy is needed because value() shuffles this list in place. The caller's order is never
    // changed.
    this.families = new ArrayList(families);
    
    
    if (! this.scoresIt.allFamilies().containsAll(this.families))
    {
        throw new IllegalArgumentException("Family Identifier Error");
    }
    
    // At most one rank per family, so every rank can appear at least once.
    if (numberOfRanks < 1 || numberOfRanks > families.size()) {
        throw new IllegalArgumentException("ranks=" + numberOfRanks);
    }
    
    this.numberOfRanks = numberOfRanks;
    rank = new int[families.size()];      // one rank per family
    this.seed = seed;
    random = new Random(seed);  // random number generator
  }


    /**
     
      A human readable representaion of this object is returned. 
      
     @return a human readable string representation this object's
                  components.
    */
  public String toString() {
    StringBuffer result = new StringBuffer("[OsaTrial:");
    
    result.append("\nseed = " + seed);
    result.append("\nnumberOfRanks = " + numberOfRanks);
    result.append("\nrandom = " + random);
    result.append("\nfamilies = " + families);
    result.append("\nfamily scoresIt = " + scoresIt);
    result.append(']');
    return result.toString();
  }


    /**
     Ranks the families randomly and returns the maximum subset score 
     of an ordered subset analysis of this ranking.
     @return the maximum subset score of the random ranking
    */
  public double value() 
    throws CloneNotSupportedException {
   
    // The generator and the shuffled order persist between calls. Each call gives a new ranking,
    // and the sequence of calls is reproducible from the seed.
    Collections.shuffle(families, random); 
    setRandomRanking(numberOfRanks);
    // The sorted ranks are paired by position with the shuffled families.
    SublistScoresIterator newSubScoresIt = scoresIt.spawn(families, rank);  
    
    OsaAnalysis osa = new OsaAnalysis(newSubScoresIt,false);
    return osa.maxSubsetScore ();
  }

/** Fills the rank array with a sorted random ranking in which each of the 
    ranks 0 to {@code numberOfRanks - 1} occurs at least once.
   @param numberOfRanks the number of distinct ranks
*/
  private void setRandomRanking(int numberOfRanks) {
   
    assert numberOfRanks <= rank.length;
    
    // The first numberOfRanks slots guarantee that each rank occurs. The rest are drawn at random,
    // and sorting follows. With 5 families and 3 ranks, {0,1,2,2,0} becomes {0,0,1,2,2}.
    for (int i = 0; i < numberOfRanks; ++i) {
      rank[i] = i; 
    }                                                    
    for(int i = numberOfRanks; i < rank.length; ++i) {
      rank[i] = random.nextInt(numberOfRanks);
    }
    
    Arrays.sort(rank);
  }
}

package floss;

// A Subject implementation for MerlinDataFile
public final class OsaMerlinSubject implements Subject {
    private String family;  // Fam-id
    private String subject; // Ind-id
    private String father;  // null for a founder
    private String mother;  // null for a founder
    private int sex;          // 0, 1 or 2
    private int [] affections;
    private double [] covariates;
    private double [] traits;
    private MerlinDataFile merlinData = null;
  
    /**
      Contruct a new subject from a line in a merlin data file.
 
      @param line a single line from a merlin data file ([].ped)
      @param merlinData a <code>MerlinDataFile</code> that specifies
                           the format of <code>line</code>. 
      @throws NullPointerException if <code>merlinData</code> is 
              <code>null</code>
    */
    public OsaMerlinSubject(String line, MerlinDataFile merlinData) {
        if (merlinData == null) {
            throw new NullPointerException("merlinData is null");
        }
      
        // Must be set before the read steps below, which take column positions and counts from
        // merlinData.
        this.merlinData = merlinData;
        // A '/' with optional whitespace around it counts as one separator, so "1 / 2" and "1/2"
        // both give tokens 1 and 2. A line that starts with whitespace yields an empty first
        // token.
        String [] tokens = line.split("\\s*/\\s*|\\s+"); // fields separated by whitespace or '/'
      

        readFixedData(tokens);
        readAffectionPhenotypeData(tokens);
        readCovariateData(tokens);
        readTraitData(tokens);
    }



    public SubjectDataFields subjectDataFields() {
        return merlinData;
    }

    /**
      Return the number of affection phenotypes of this subject.
    */
    public int affections () {
        return affections.length;
    }

    /**
      Return the name of affection phenotype <code>i</code>. 
      
      @return name of the affection phenotype
      @throws IndexOutOfBoundsException if <code>i</code> is not in range 
              <code>[0, affections())</code>.
   */
    public String affectionName (int i) {
   
        return merlinData.affectionName(i);
    }

    /** 
        Return the status of affection phenotype <code>index</code>.
     
        @param index the index of the affection phenotype
        @return affection status: 0, 1 or 2.
        @throws IndexOutOfBoundsException if <code>index</code> is not in range 
              [0, affections()).
    */
    public int affectionStatus(int index) {
        return affections[index];
    }

    /** 
        Return number of covariates of this subject
      
        @return the number of covariates
    */
    public int covariates () {
      
        return covariates.length;
    }
  
  
   /**
      Return name of covariate <code>index</code> of this subject
     
    @param index of the covariates
    @return covariate name number <code>index</code>.
   */
    public String covariateName(int index) {
      
        return merlinData.covariateName(index);
    }
  
    /**
      Return the value of covariate <code>index</code> of this subject.
  
      @param index a non-negative covariate index
      @return covariate value at <code>index</code> or <code>Double.NaN</code> if 
              no covariate value is given.
      @throws IndexOutOfBoundsException if index is not in the range 
              [0, covariates()).
   */
    public double covariate(int index) {
      
        return covariates[index];
    }

    /**
      Return the number of markers of the data file.
    */
    public int markers () {
        return merlinData.markers();
    }

   /**
      Return the name of marker.
      
      @param index marker index to return its name
      @return return name of marker
      @throws IndexOutOfBoundsException 
   */
    public String markerName(int index) {
        return merlinData.markerName(index);
    }

    /**
      Return the genotype for marker number <code>index</code>; 
      genotypes are not read, so this is always unknown.
    
      @param index marker index number
      @return <code>Genotype.UNKNOWN</code>.
      @throws IndexOutOfBoundsException if index is not in range [0, markers())
   */
    public Genotype markerGenotype(int index) {
    
        // The range is checked explicitly because no genotype array exists whose indexing would
        // throw.
        if (index < 0 || index >= markers()) {
            throw new IndexOutOfBoundsException
                ("index=" + index + "; markers()=" + markers());
        }
      
        return Genotype.UNKNOWN;
    }

    /**
      Return the number of traits of this subject.
    
      @return the number of defined traits in subject.
   */
    public int traits () {
        return traits.length;
    }

    /**
      Return name of trait <code>index</code> of this subject. 
    
      @param index the index of the trait.
      @return the name of the trait.
      @throws IndexOutOfBoundsException 
    */
    public String traitName (int index) {
        return merlinData.traitName(index);
    }

    /**
      Return the value of trait <code>index</code> of this subject, 
      or <code>Double.NaN</code> if the trait is missing.
      
      @param index the index of the trait.
      @return the value of the trait.
      @throws IndexOutOfBoundsException 
    */
    public double trait(int index) {
        return traits[index];
    }


    public String familyID() {
      
        return family;
    }

    /** 
      Return the ID of the father, or <code>null</code> for a founder.
      @return the father's ID.
    */
    public String father() {
      
        return father;
    }

    /** 
      Return the ID of the mother, or <code>null</code> for a founder.
      @return the mother's ID.
    */
    public String mother() {
      
        return mother;
    }

   /** 
    Return the sex code of this subject.
   
    @return 0, 1 or 2.
    */
    public int sex() {
      
        return sex;
    }

    /**
     Return the ID of this subject.
   */
    public String subjectID() {
      
        return subject;
    }


  /**
   Returns a human readable representation of this subject.
      
    @return String representation
  */  
    public String toString() {
        StringBuffer result = new StringBuffer("[OsaMerlinSubject: ");
        String tab = "\t";
      
        result.append(familyID());
        result.append(tab + subjectID());
        // Missing parents are written back as "0", the same code readFixedData turns into null.
        result.append(tab + (father() == null ? "0" : father()));
        result.append(tab + (mother() == null ? "0" : mother()));
        result.append(tab + sex());
      
        for (int i = 0; i < affections(); ++i) {
            result.append(tab + "A:" + affectionName(i));
            result.append("=" + affectionStatus(i));
      
        }
      
        for (int i = 0; i < traits(); ++i) {
            if (Double.isNaN(trait(i))) {
                result.append(tab + "T:" + traitName(i) +"=unknown");
            }
            else {
                result.append(tab + "T:" + traitName(i));
                result.append("=" +
                              NumberFormat.format3(trait(i)));
            }
        }
      
        for (int i = 0; i < covariates(); ++i) {
            if (Double.isNaN(covariate(i))) {
                result.append(tab + "C:" + covariateName(i) + "=unknown");
            }
            else {
                result.append(tab + "C:" + covariateName(i));
                result.append("=" + 
                    NumberFormat.format3(covariate(i)));
            }
        }
        result.append("]");
        return result.toString();
    }
  
    private void readFixedData(String [] tokens) {
      
        family = tokens[0];
        subject = tokens[1];
      
        // The ID "0" marks an unknown parent and is stored as null.
        if (tokens[2].equals("0")) {
            father = null;
        }
        else {
            father = tokens[2];
        }
        
        if (tokens[3].equals("0")) {
            mother = null;
        }
        else {
            mother = tokens[3];
        }
      
        // Non-numeric text throws NumberFormatException. Numbers outside 0 to 2 are rejected
        // below.
        sex = Integer.parseInt(tokens[4]);
        
        
        if (sex > 2 || sex < 0) {
            throw new IllegalArgumentException("sex = " + sex);
        }
    }
  
   
    private void readAffectionPhenotypeData(String [] tokens) {
  
      affections = new int[merlinData.affections()];
      
      for (int i = 0; i < affections.length; ++i) {
            String token = tokens[merlinData.affectionColumn(i)];
      
            // X, U and A stand for 0, 1 and 2
            int status = -1;
            // Letters match in either case. Any other text must parse as an integer from 0 to 2.
            if (token.equalsIgnoreCase("X")) status = 0;
            else if (token.equalsIgnoreCase("U")) status = 1;
            else if (token.equalsIgnoreCase("A")) status = 2;
        
            else {
                status = Integer.parseInt(token);
            }
        
            if (status > 2 || status < 0) {
                throw new IllegalArgumentException
                  ("affection status = " + status);
            }
            affections[i] = status;
      }
    }
  
    private void readCovariateData(String [] tokens) {
      
        covariates = new double[merlinData.covariates()];
       
        for (int i = 0; i < covariates.length; ++i) {
      
              String token = tokens[merlinData.covariateColumn(i)];
      
            // "X" and the exact text "0" both mean missing, so a real zero must be written as
            // "0.0". "0.0" parses to 0.0, while "0" becomes NaN.
            if (! (token.equalsIgnoreCase("X") || token.equals("0"))) {
                covariates[i] = Double.parseDouble(token);
            }
            else {
                covariates[i] = Double.NaN;
            }
        }
    }
  
  
    private void readTraitData(String [] tokens) {
      traits = new double[merlinData.traits()];
      
      for (int i = 0; i < traits.length; ++i) {
         String token = tokens[merlinData.traitColumn(i)];
         
         // Same missing-value rule as for covariates: "X" or exact "0" gives NaN.
         if (! (token.equalsIgnoreCase("X") || token.equals("0"))) {
            traits[i] = Double.parseDouble(token);
         }
         else {
            traits[i] = Double.NaN;
         }
      }
    }
}

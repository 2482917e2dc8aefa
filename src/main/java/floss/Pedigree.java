package floss;

/**
   A family of subjects read from a pedigree file.
*/
public interface Pedigree {
  /**  
    Returns the family ID.
  */
  public String familyID ();
  
  /** 
    Returns the subject with the given ID.
    
  @param id ID of the subject
  @return the subject
   */
  public Subject subject(String id);
  
  /**
   Returns the IDs of the affected members.
   */
  public String [] affecteds ();
  
  /**  
    Returns the IDs of the founders.
    */
  public String [] founders ();
  
  /**
    Returns the IDs of the non-founders.
   */      
  public String [] nonFounders ();
  
  /**  
    Returns the IDs of all members.
   */       
  public String [] members ();
  
  /** 
    Returns a string representation of this pedigree.
   */       
  public String toString();
}

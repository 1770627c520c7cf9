/*
 * Compiles a filter string of wildcard patterns into include and exclude lists and tests names
 * against them. A name passes when it matches some include pattern and no exclude pattern. Input
 * first goes through wilder, which wraps plain words in '*'. It then goes through a recursive
 * parser, which splits on commas, semicolons and spaces, collapses wildcard runs, moves '!'
 * patterns to the exclude list and builds parenthesised groups. Matching treats '*' as any run,
 * '?' as one character and '=' as a run that stops at a dot, backtracking through an int stack
 * kept on the instance. mostGeneralExclude derives, from a given name, a pattern describing why
 * that name is rejected.
 */
package oracle.jdevimpl.profiler;

import java.util.ArrayList;
import java.util.Iterator;

public class Wild
{
  private static final boolean USE_PACKAGE = true;  

  /**
   * Wildcard for a run of characters that may not cross a DOT, as enforced in match and scan.
   */
  private static final char PACKAGE = '=';
  private static final char STAR = '*';
  private static final char QUESTION = '?';
  private static final char NOT = '!';
  private static final char DOT = '.';
  private static final char SPACE = ' ';
  private static final char COMMA = ',';
  private static final char SEMICOLON = ';';
  private static final char LPAREN = '(';
  private static final char RPAREN = ')';

  /**
   * Operation codes stored as the third int of each backtracking frame in match.
   */
  private static final int STAR_OP = 0;
  private static final int PACKAGE_OP = 1;
  
  /**
   * Values returned by patternCategory; mostGeneralExclude keeps a pattern only when its category
   * lies from LITERAL to LITERAL_STAR.
   */
  private static final int UNKNOWN = 0;
  private static final int LITERAL = 1;
  private static final int STAR_LITERAL = 2;
  private static final int LITERAL_STAR = 3;
  private static final int LITERAL_PACKAGE = 4;

//
// The include patterns must not contain 'NOT' chars - they are moved to the
// exclude list. Also, if the list of include patterns has length 0, we will
// add a single 0-length pattern (see parse).
//

  private ArrayList include = new ArrayList();
  /**
   * After parsing, the include list holds only char[] entries, while exclude may also hold Pattern
   * groups.
   */
  private ArrayList exclude = new ArrayList();

//
// if every include pattern consists solely of one STAR and there are no
// exclude patterns, then we can shortcut by allowing everything 
//
  private boolean allstar;
  /**
   * Set only by the String constructor; parse and reset leave it unchanged.
   */
  private String originalString = "";

//
// This is needed for avoiding recursion in matching
//
  private int[] stack = new int[0];
  /**
   * Depth of parenthesised groups while parsing; a ')' ends a group only when this is positive.
   */
  private int level;

  /**
   * A parenthesised group: a name matches it when it matches include and not exclude, and
   * isExclude records a leading '!'.
   */
  private static class Pattern
  {
    ArrayList include;
    ArrayList exclude;
    boolean isExclude;
    
    public Pattern(ArrayList ip, ArrayList ep, boolean isExclude)
    {
      include = ip;
      exclude = ep;
      this.isExclude = isExclude;
    }

  }
 
  public Wild()
  {
    reset();
  }

  /**
   * originalString is assigned only after parse succeeds, so on PatternError the instance is never
   * returned.
   */
  public Wild(String patterns) throws PatternError
  {
    parse(patterns);
    originalString = patterns;
  }

  public String getOriginalString()
  {
    return originalString;
  }
  
  /**
   * The single empty pattern matches every name (see match), so after reset everything passes.
   */
  public void reset()
  {
    include.clear();
    exclude.clear();

    include.add(new char[] {});
    allstar = true;
  }

  /**
   * Dropping the stack makes the next match allocate one sized for the new patterns.
   */
  public void parse(String patterns) throws PatternError
  {
    patterns = wilder(patterns);
    parsePatterns(patterns, include, exclude);
    allstar = isAllStar(include, exclude);
    stack = new int[0];
  }

  /**
   * Example: "!(a,b)" becomes "!(*a*,*b*)", because each word without '*', '?' or '=' is wrapped
   * in stars by addPat, while separators, '!' and grouping parentheses are copied as they stand.
   */
  public static String wilder(String patterns)
  {
    StringBuilder buf = new StringBuilder();
    StringBuilder pat = new StringBuilder();
    boolean haveWild = false;
    int level = 0;
    boolean first = true;
    
    for (int i = 0, n = patterns.length(); i < n; i++) {
      char c = patterns.charAt(i);
      
      switch (c) {
        case PACKAGE:
        case STAR:
        case QUESTION:
          haveWild = true;
          pat.append(c);
          first = false;
          break;

        case COMMA:

          if (level > 0) {
            pat.append(c);
            first = false;
            break;
          }

          addPat(pat, buf, haveWild);
          haveWild = false;
          buf.append(c);
          first = true;
          break;

        // A '(' after pattern text, as in a signature, stays inside the pattern and raises level
        // so its commas are kept; at the start of a pattern it falls through and is copied as a
        // separator.
        case LPAREN:

          if (!first) {
            level++;
            pat.append(c);
            first = false;
            break;
          }

        case SPACE:
        case SEMICOLON:
        case NOT:

          addPat(pat, buf, haveWild);
          haveWild = false;
          buf.append(c);
          first = true;
          break;

        // Only a ')' balancing an inner '(' stays in the pattern; otherwise it closes a group.
        case RPAREN:

          if (level > 0) {
            level--;
            pat.append(c);
            first = false;
            break;
          }

          addPat(pat, buf, haveWild);
          haveWild = false;
          buf.append(c);
          first = true;
          break;

        default:

          pat.append(c);
          first = false;
          break;
      }
    }

    addPat(pat, buf, haveWild);

    return buf.toString();
  }

  /**
   * Runs of separators collapse into one comma, and none is written right after '!' or '('; for
   * example "a  b" becomes "*a*,*b*".
   */
  public static String normalizeFilter(String filter)
  {
    filter = wilder(filter);
    StringBuilder buf = new StringBuilder();
    boolean comma = false;
    boolean wasop = false;

    for (int i = 0; i < filter.length(); i++) {

      char c = filter.charAt(i);

      switch (c) {
        case SEMICOLON:
        case COMMA:
        case SPACE:
        case '\t':
        case '\r':

          comma = true;
          break;

        case '\n':

          comma = true;
          break;

        default:

          if (comma && !wasop) {
            buf.append(COMMA);
          }

          comma = false;
          buf.append(c);
          wasop = (c == NOT || c == LPAREN);
          break;
      }
    }

    return buf.toString();
  }

  /**
   * Flushes the pending pattern text into buf, wrapping it as "*text*" unless it already had a
   * wildcard, then empties pat.
   */
  private static void addPat(StringBuilder pat, StringBuilder buf, boolean haveWild)
  {
    if (pat.length() > 0) {
      if (!haveWild)
        buf.append(STAR);
      buf.append(pat);
      if (!haveWild)
        buf.append(STAR);
      pat.setLength(0);
    }
  }

  /**
   * False only when every include pattern is a lone '*' and there are no excludes, so match could
   * never reject a non-empty name.
   */
  public boolean canFail()
  {
    return !allstar;
  }

  /**
   * An empty name never matches, even against the empty include pattern.
   */
  public boolean match(String name)
  {
    char[] na = name.toCharArray();

    if (na.length == 0)
      return false;

    boolean matched = false;

    matched = match(na, include);

    if (matched)
      matched = !match(na, exclude);

    return matched;
  }

  /**
   * Returns null when the name passes the filter. If it fails an include, it returns the result of
   * smallestNonMatchingPattern. If it fails an exclude, it returns that exclude pattern only when
   * exactly one plain exclude matches and no group's include matches; otherwise it returns the
   * name itself.
   */
  public String mostGeneralExclude(String className)
  {
    char[] general = null;
    char[] name = className.toCharArray();

    if (match(name, include)) {
      if (match(name, exclude)) {
        for (int i = 0, n = exclude.size(); i < n; i++) {
          Object obj = exclude.get(i);

          if (obj instanceof char[]) {
            char[] pat = (char[]) obj;

            if (match(name, pat)) {
              if (general == null) {
                general = pat;
              }
              else {
                general = null;

                break;
              }
            }
          }
          else {
            Pattern pat = (Pattern) obj;

            if (match(name, pat.include)) {
              general = null;

              break;
            }
          }
        }

        if (general == null) {
          general = name;
        }
        else {
          // Example: "*abc*" has wildcards at both ends, so its category is UNKNOWN and the name
          // is returned instead.
          int category = patternCategory(general);

          if (category < LITERAL || category > LITERAL_STAR) {
            general = name;
          }
        }
      }
    }
    else {
      //
      // the className doesn't match the include
      //
      general = smallestNonMatchingPattern(name);
    }

    return general == null ? null : new String(general);
  }

  /**
   * Example: include "com.a*" with name "com.b.X" diverges at index 4, giving "com.b*". A pattern
   * with other wildcards counts as never diverging, which yields the name unchanged.
   */
  private char[] smallestNonMatchingPattern(char[] name)
  {
    //
    // figure out the longest prefix of the name such that every pattern fails
    // after that prefix
    //
    int firstNonMatch = -1;
    char[] smallest = name;

    for (int i = 0, n = include.size(); i < n; i++) {
      char[] pat = (char[]) include.get(i);
      int first = name.length;
      int category = patternCategory(pat);

      if (category == LITERAL_STAR || category == LITERAL_PACKAGE) {
        first = firstNonMatch(name, 0, pat, 0, pat.length - 1);
        
        // The whole literal prefix matched: a trailing '*' accepts any rest, and a trailing '='
        // accepts up to the next dot.
        if (first == pat.length - 1) {
          if (category == LITERAL_STAR) {
            first = name.length;
          }
          else {
            for (;first < name.length && name[first] != DOT;first++) {
              ;
            }
          }
        } 
      }
      else if (category == LITERAL) {
        first = firstNonMatch(name, 0, pat, 0, pat.length);
      }

      if (firstNonMatch < first) {
        firstNonMatch = first;
      }

      if (firstNonMatch == name.length) {
        break;
      }
    }

    // Keeps the prefix through the first differing character, then adds '*'.
    if (firstNonMatch < name.length) {
      smallest = (new String(name, 0, firstNonMatch+1) + STAR).toCharArray();
    }

    return smallest;
  }

  /**
   * Returns the index in name where it first differs from pat, comparing at most len characters
   * and stopping at either array's end.
   */
  private int firstNonMatch(char[] name, int nbeg, char[] pat, int pbeg, int len)
  {
    int in = nbeg;
    int ip = pbeg;

    for (;in < name.length && ip < pat.length && in - nbeg < len && name[in] == pat[ip];in++,ip++) {
      ;
    }

    return in;
  }

  /**
   * The checks are ordered so later ones override: "abc*" is LITERAL_STAR, but "*" alone ends as
   * STAR_LITERAL because its first character is a star and nothing follows.
   */
  private int patternCategory(char[] pat)
  {
    int category = UNKNOWN;
    
    if (pat[pat.length-1] == STAR && noWild(pat, 0, pat.length-1)) {
      category = LITERAL_STAR;
    }
    
    if (USE_PACKAGE) {
      if (pat[pat.length-1] == PACKAGE && noWild(pat, 0, pat.length-1)) {
        category = LITERAL_PACKAGE;
      }
      else if (noWild(pat, 0, pat.length)) {
        category = LITERAL;
      }
      else if (pat[0] == STAR && noWild(pat, 1, pat.length)) {
        category = STAR_LITERAL;
      }
    }
    else {
      if (noWild(pat, 0, pat.length)) {
        category = LITERAL;
      }
      else if (pat[0] == STAR && noWild(pat, 1, pat.length)) {
        category = STAR_LITERAL;
      }
    }

    return category;
  }

  private boolean noWild(char[] pat, int start, int stop)
  {
    for (int i = start; i < stop; i++) {
      char c = pat[i];
      
      if (c == STAR || (USE_PACKAGE && c == PACKAGE) || c == QUESTION) {
        return false;
      }
    }

    return true;
  }

  /**
   * A list matches when any entry does; Pattern groups also need their exclude list to fail.
   */
  private boolean match(char[] name, ArrayList pats)
  {
    for (int i = 0, n = pats.size(); i < n; i++) {
      boolean matched = false;
      Object obj = pats.get(i);

      if (obj.getClass() == Pattern.class) {
        Pattern pat = (Pattern) obj;

        matched = match(name, pat.include);

        if (matched)
          matched = !match(name, pat.exclude);
      }
      else {
        matched = match(name, (char[]) obj);
      }

      if (matched)
        return true;
    }

    return false;
  }

  /**
   * Recurses into groups, so a group counts as all-star only if its own lists are.
   */
  private boolean isAllStar(ArrayList ipats, ArrayList epats)
  {
    if (!epats.isEmpty())
      return false;

    for (Iterator it = ipats.iterator(); it.hasNext();) {
      Object next = it.next();

      if (next instanceof Pattern) {
        Pattern p = (Pattern) next;

        if (!isAllStar(p.include, p.exclude))
          return false;
      }
      else {
        char[] pat = (char[]) next;

        if (pat.length != 1 || pat[0] != STAR)
          return false;
      }
    }

    return true;
  }

  /**
   * Example: "a*c" on "abc" matches 'a', pushes frame (2,1,STAR_OP), fails 'c' against 'b', then
   * backtracks. Scanning from index 1 finds "c" at 2, so n=3 and p=3 end the loop with true.
   */
  private boolean match(char[] name, char[] pat)
  {
    int n = 0;
    int p = 0;
    int ne = name.length;
    int pe = pat.length;
    int sp = 0;

    // the empty pattern stands for everything (see parsePatterns)
    if (pe == 0)
      return true;

    if (pe == 1 && pat[0] == STAR)
      return true;

    //
    // we need a stack size of 3 * the pattern length because
    // we could have O(n) stars or package markers which we would save
    // on the stack.
    //
    if (stack.length < pe * 3) {
      stack = new int[pe * 3];
    }

    // Runs until both name and pattern are used up; exhausting only one forces backtracking.
    while (n < ne || p < pe) {
      boolean back = false;

      if (n == ne || p == pe) {
        back = true;
      }
      else {
        char cp = pat[p];

        if (cp == STAR) {
          if (++p == pe) {
            return true;
          }

          stack[sp++] = p;
          stack[sp++] = n;
          stack[sp++] = STAR_OP;
        }
        else if (USE_PACKAGE && cp == PACKAGE) {
          // A trailing '=' succeeds only when no dot remains in the name; otherwise the pushed
          // frame is tried and then discarded.
          if (++p == pe) {

            back = false;

            for (int i = n; i < name.length; i++) {
              if (name[i] == DOT) {
                back = true;
                break;
              }
            }

            if (!back) {
              return true;
            }

          }

          stack[sp++] = p;
          stack[sp++] = n;
          stack[sp++] = PACKAGE_OP;
        }
        else if (cp == QUESTION) {
          n++;
          p++;
        }
        else if (cp == name[n]) {
          n++;
          p++;
        }
        else {
          back = true;
        }
      }

      if (back) {

        //
        // see if backtracking will generate a successful match
        //
        for (;;) {
          // A name that is used up still matches when only a final '*' or '=' remains.
          if (n == ne && p == pe - 1 && (pat[p] == STAR || (USE_PACKAGE && pat[p] == PACKAGE))) {
            return true;
          }

          //
          // case 0: can't backtrack
          //
          if (sp == 0) {
            return false;
          }
            
          //
          // case 1: backtrack
          //

          //
          // read the top stack frame
          //
          int op = stack[sp - 1];
          // Frames are (pattern index after the wildcard, name index to retry from, op), with op
          // on top.
          int nstack = stack[sp - 2];
          int pstack = stack[sp - 3];
          int start = pstack;

          //
          // find the end of the literal run in the pattern
          //
          for (;pstack < pe && pat[pstack] != QUESTION && pat[pstack] != STAR && pat[pstack] != PACKAGE;pstack++) {
            ;
          }

          // Searches from the saved name index for the literal run after the wildcard; '=' frames
          // may not search across a dot. When found, the frame's name index moves past the hit so
          // a later retry looks further right.
          int found = scan(name, nstack, pat, start, pstack, op == PACKAGE_OP);

          //
          // if found, we have made progress, so run the inner loop again
          //
          if (found >= nstack) {
            //
            // store the incremented stack, matches further up the line
            // will not be retried
            //
            stack[sp - 2] = found + 1;

            //
            // continue matching after the found literal
            //
            n = found + (pstack - start);
            p = pstack;

            if (n < ne || p == pe) {
              
              // The literal begins at the dot, so no later hit could stay within the '=' run; the
              // frame is dropped.
              if (op == PACKAGE_OP && name[found] == DOT) {
                sp -= 3;
              }
              
              break;
            }
          }

          // No usable hit: pop the frame and retry the one below it.
          sp -= 3;
        }
      }
    }

    return true;

  }

  /**
   * The whole input must be consumed; a stray top-level ')' or similar stops parsing early and
   * raises PatternError at that position.
   */
  private void parsePatterns(String pats, ArrayList ipats, ArrayList epats)
    throws PatternError
  {
    ipats.clear();
    epats.clear();

    char[] p = pats.toCharArray();
    int end = p.length;
    int pos = 0;

    level = 0;
    pos = parsePatterns(p, 0, ipats, epats);

    if (pos != end) {
      throw new PatternError(Bundle.getString(466), pos);
    }
  }

  /**
   * Parses patterns until the end of input or, when nested, the ')' closing this group, and
   * returns the position after it.
   */
  private int parsePatterns(char[] p, int pos, ArrayList ipats, ArrayList epats)
    throws PatternError
  {
    int end = p.length;

    StringBuffer buf = new StringBuffer();
    boolean popped = false;

////
//// read every pattern
////
    outer:
    while (pos < end) {
      boolean havenot = false;
      boolean first = true;
      int innerLevel = 0;
      int stars = 0;
      int ques = 0;
      int pack = 0;

////
//// skip spaces
////
      for (;pos < end && p[pos] == SPACE;pos++) {
        ;
      }

////
//// read a pattern
////
      char c = 0;
      Pattern pat = null;
      
      buf.setLength(0);

      // A comma ends the pattern only outside inner parentheses; spaces and semicolons always end
      // it.
      scanChar:
      while (pos < end && (c = p[pos]) != SPACE && (c != COMMA || innerLevel > 0) &&
             c != SEMICOLON) {

        c = p[pos];

        // Wildcards are only counted here and written by addWild when the next literal arrives, so
        // "a**?b" becomes "a?*b".
        if (c == STAR) {
          stars++;
          first = false;
        }
        else if (USE_PACKAGE && c == PACKAGE) {
          pack++;
          first = false;
        }
        else if (c == QUESTION) {
          ques++;
          first = false;
        }
        else {
          if (c == LPAREN) {
            // A '(' at the start of a pattern, optionally after a single '!', opens a nested
            // group.
            if (first) {

              addWild(buf, stars, ques, pack);
              pack = 0;
              ques = 0;
              stars = 0;

              if (buf.length() > 1 || buf.length() == 1 && buf.charAt(0) != NOT) {
                throw new PatternError(Bundle.getString(468), pos);
              }

              ArrayList lp = new ArrayList();
              ArrayList ep = new ArrayList();

              level++;
              pos = parsePatterns(p, pos + 1, lp, ep);
              level--;

              // A one-character buf here can only be '!', marking the group as an exclusion.
              boolean excludePattern = buf.length() == 1;

              pat = new Pattern(lp, ep, excludePattern);

              break scanChar;
            }

            // A '(' inside a pattern, as in a signature, must be balanced within the same pattern.
            innerLevel++;
          }
          else if (c == RPAREN) {
            // An unbalanced ')' closes the current group if nested, else it is an error.
            if (innerLevel == 0) {
              if (level > 0) {
                pos++;
                popped = true;
                break scanChar;
              }

              throw new PatternError(Bundle.getString(467), pos);
            }

            innerLevel--;
          }

          addWild(buf, stars, ques, pack);
          pack = 0;
          ques = 0;
          stars = 0;

          buf.append(c);
          first = false;

          // '!' may appear once and only as the first character; first is reset so a group may
          // follow it.
          if (c == NOT) {
            if (havenot)
              throw new PatternError(Bundle.getString(470), pos);
            if (buf.length() > 1)
              throw new PatternError(Bundle.getString(469), pos);
            havenot = true;
            first = true;
          }
        }

        pos++;
      }

      if (innerLevel > 0) {
        throw new PatternError(Bundle.getString(471), pos);
      }

////
//// end of character pattern
////
      if (pat != null) {
        // An exclusion group is added to the exclude list whole, so it excludes names matching its
        // include and not its exclude.
        if (pat.isExclude) {
          if (pat.exclude == null) {
            for (int i = 0, n = pat.include.size(); i < n; i++) {
              epats.add(pat.include.get(i));
            }
          }
          else {
            epats.add(pat);
          }
        }
        else {
          // A plain group just merges its lists into this level.
          ipats.addAll(pat.include);
          epats.addAll(pat.exclude);
        }
      }
      else {
        addWild(buf, stars, ques, pack);
        pack = 0;
        ques = 0;
        stars = 0;
      
        if (buf.length() > 0) {
          ipats.add(buf.toString().toCharArray());
        }
      }
      
      buf.setLength(0);

      if (popped)
        break;

      while (pos < end && (c = p[pos]) == SPACE) {
        pos++;
      }

      // One comma or semicolon after the trailing spaces is consumed as the separator.
      if (c == COMMA || c == SEMICOLON) {
        pos++;
      }
    }

    // Input ended inside a group without its ')'.
    if (!popped && level > 0) {
      throw new PatternError(Bundle.getString(471), pos - 1);
    }

////
//// look for patterns with exclamations, move them to the exclude list
////
    for (Iterator it = ipats.iterator(); it.hasNext();) {
      // Include entries here are all char[], since groups only ever go to the exclude list.
      char[] pat = (char[]) it.next();

      // Empty entries are dropped; "!x" becomes exclude "x".
      if (pat.length == 0) {
        it.remove();
      }
      else if (pat[0] == NOT) {
        it.remove();
        
        char[] exc = new char[pat.length - 1];
        
        System.arraycopy(pat, 1, exc, 0, exc.length);
        epats.add(exc);
      }
    }
      
//
// If all the patterns consisted of exclude patterns, then create one empty
// include pattern which will say that everything falls in the include set.
//
    if (ipats.size() == 0) {
      // With only exclusions, the empty include pattern lets every name in before excludes apply.
      ipats.add(new char[] {});
    }

    ipats.trimToSize();
    epats.trimToSize();

    return pos;
  }

  /**
   * Keeps every '?', writes them before any star, and collapses a run to one '*', or to '=' only
   * when no '*' was in it.
   */
  private void addWild(StringBuffer buf, int stars, int ques, int pack)
  {
    for (;ques-- > 0;) {
      buf.append(QUESTION);
    }
    
    if (stars > 0) {
      buf.append(STAR);
    }
    else if (pack > 0) {
      buf.append(PACKAGE);
    }
  }

//
// Scan the name starting at position n for an occurence of the pattern
// starting at (pat, start) and ending at the exclusive position p.
//
  private int scan(char[] name, int n, char[] pat, int start, int p, boolean stopOnDot)
  {
    // Returns -1 for an empty literal, so a wildcard with no following literal cannot be extended.
    int plen = p - start;

    if (plen == 0)
      return -1;

    // The last start index at which the literal still fits in the name.
    int nmax = name.length - plen + 1;

    for (; n < nmax; n++) {
      if (name[n] == pat[start]) {
        //
        // found first char(s)
        //
        boolean found = true;
        int nstart = n;
        int in = nstart + 1;

        for (int ip = start + 1; ip < p && in < name.length; ip++, in++) {

          if (name[in] != pat[ip]) {
            found = false;
            break;
          }
        }

        if (found) {
          return nstart;
        }
      }
      else if (stopOnDot && name[n] == DOT) {
        // For '=' frames, reaching a dot ends the search, since the run may not span it.
        return -1;
      }
    }

    return -1;
  }
}

/* Part of the server replacement (stubs/server): a staff account (courier or sales). */
package hytstub;

public class Staff {
    public int SysNo;
    public String Account;
    public String Password;
    public String Name;
}

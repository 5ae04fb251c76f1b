package ir.weldatia.sms;

// A module of the app that this program does not include: only named in the other modules' fields.
public class persons {
}

/*
 * Builds a vertically scrolling list where each item is a panel the caller supplies, paired with a
 * value. _initialize puts a scroll view inside a base panel, and _designercreateview moves it into
 * a layout's panel. _add stacks panels and records the values and panels in two lists that share
 * an index. A tap on a panel calls _panel_click with the index fixed when the panel was added,
 * which raises <eventname>_itemclick with that index and value.
 */
package ir.weldatia.sms;

import anywheresoftware.b4a.BA;

// A list of panels in a scroll view; a tap on a panel raises <EventName>_ItemClick(Index, Value)
// on the callback module.
public class customlistview {
    private BA ba;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.PanelWrapper _mbase = null;
    public anywheresoftware.b4a.objects.ScrollViewWrapper _sv = null;
    public anywheresoftware.b4a.objects.collections.List _items = null;
    public anywheresoftware.b4a.objects.collections.List _panels = null;
    public Object _callback = null;
    public String _eventname = "";

public String  _initialize(BA _ba,Object _vcallback,String _veventname) throws Exception{
ba = _ba;
_callback = _vcallback;
_eventname = _veventname;
_items = new anywheresoftware.b4a.objects.collections.List();
_items.Initialize();
_panels = new anywheresoftware.b4a.objects.collections.List();
_panels.Initialize();
_sv = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_sv.setObject(new android.widget.ScrollView(ba.context()));
_mbase = new anywheresoftware.b4a.objects.PanelWrapper();
_mbase.Initialize(ba,"");
// Width and height of -1 make the scroll view fill the base panel.
_mbase.AddView((android.view.View)(_sv.getObject()),(int) (0),(int) (0),(int) (-1),(int) (-1));
return "";
}
public String  _designercreateview(Object _base,anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.collections.Map _props) throws Exception{
// the layout's view becomes the base, which holds the scroll view
_mbase.RemoveAllViews();
// Views added to the old base are dropped before the switch, and the same scroll view is
// re-parented, so items already added stay.
_mbase = (anywheresoftware.b4a.objects.PanelWrapper) _base;
_mbase.AddView((android.view.View)(_sv.getObject()),(int) (0),(int) (0),(int) (-1),(int) (-1));
return "";
}
public anywheresoftware.b4a.objects.PanelWrapper  _asview() throws Exception{
return _mbase;
}
public String  _clear() throws Exception{
_items.Clear();
_panels.Clear();
_sv.getPanel().RemoveAllViews();
return "";
}
public int  _getsize() throws Exception{
return _items.getSize();
}
public String  _add(anywheresoftware.b4a.objects.PanelWrapper _pnl,int _itemheight,Object _value) throws Exception{
// The new item's index is the count before adding: with 3 items the panel gets index 3 and becomes
// the fourth entry in both lists.
final int _index = _items.getSize();
int _top = 0;
// The panel is placed at the top that functions._get_last_view_bottom reports for the inner panel,
// and it spans the full width.
_top = functions._get_last_view_bottom(ba,_sv.getPanel());
_sv.getPanel().AddView((android.view.View)(_pnl.getObject()),(int) (0),_top,(int) (-1),_itemheight);
_items.Add(_value);
_panels.Add((Object)(_pnl.getObject()));
_pnl.getObject().setOnClickListener(new android.view.View.OnClickListener() {
public void onClick(android.view.View v) {
_panel_click(_index);
}
});
return "";
}
public String  _panel_click(int _index) {
// No event is raised without a callback, or when the captured index is at or past the current
// size, as after _clear empties both lists.
if (_callback != null && _index < _items.getSize()) { 
ba.raiseEvent(_panels.Get(_index),_eventname+"_itemclick",_index,_items.Get(_index));
 };
return "";
}
}

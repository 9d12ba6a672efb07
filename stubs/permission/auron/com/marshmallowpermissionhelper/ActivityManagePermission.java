// Stand-in for the permission helper's base activity
// (permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission). Its subclass asks
// for permissions and takes the results itself, so this is only the AppCompatActivity base.
package permission.auron.com.marshmallowpermissionhelper;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {
}

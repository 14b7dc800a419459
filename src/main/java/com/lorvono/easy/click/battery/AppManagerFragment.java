/*
 * Lists the user's installed apps so they can be picked and uninstalled. onViewCreated binds the
 * views and starts loadApps, which builds ScanItem rows on an io thread. That pass drops system
 * apps and some package prefixes, and adds sizes when usage access is granted; it then hands the
 * result to the adapter on the main thread through a DiffUtil pass. The select-all box and the
 * optimize button both work on the shared apps list, and the button sends each selected package
 * through onItemClicked to the system uninstaller. onActivityResult removes the package held in
 * pendingPackage and reloads the list.
 */
package com.lorvono.easy.click.battery;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.easy.click.R;
import com.lorvono.easy.click.adapter.PackageAdapter;
import com.lorvono.easy.click.adapter.ScanItem;
import com.lorvono.easy.click.utils.ItemDiffCallback;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * As the adapter's PackageListener, it receives onItemClicked and onCountChanged from the adapter.
 */
public class AppManagerFragment extends Fragment implements PackageAdapter.PackageListener {


    private Button optimizeButton;
    private RecyclerView recyclerView;
    private TextView packageCountText;
    private TextView selectedCountText;
    private CheckBox packageCheckBox;
    private ProgressBar progressBar;
    private PackageManager packageManager;
    /**
     * Created with this fragment as its listener; its items are replaced by setItems and then
     * diffed against the items it held before.
     */
    private final PackageAdapter appsAdapter = new PackageAdapter(this);
    /**
     * The list shown on screen, read and rewritten on the main thread; the select-all box,
     * uninstallSelected, onComplete and onActivityResult all work on it.
     */
    private List<ScanItem> apps = new ArrayList<>();
    private List<ApplicationInfo> installedApps = new ArrayList<>();
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Ties the uninstall results in onActivityResult to the requests sent by onItemClicked.
     */
    private int uninstallRequestCode = 111;
    /**
     * Package of the latest uninstall request; each onItemClicked call overwrites it, so after
     * uninstallSelected it holds the last selected package.
     */
    private String pendingPackage;
    /**
     * Holds the old and new lists for DiffUtil; both must be set before calculateDiff.
     */
    private final ItemDiffCallback appListHelper = new ItemDiffCallback();
    /**
     * Subscription of the latest load, replaced on each loadApps call; disposed in onDestroyView
     * so the completion callback does not reach views that are gone.
     */
    private Disposable loadDisposable;


    /**
     * True only for MODE_ALLOWED; a default or denied mode counts as no access.
     */
    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getActivity().getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Sends every selected row to onItemClicked, which starts one uninstall request each; with
     * nothing selected it shows an error dialog instead.
     */
    private void uninstallSelected() {
        boolean noSelect = true;

        for (ScanItem item : apps) {
            if (item.isSelected()) {
                noSelect = false;
                onItemClicked(item.getPath());
            }
        }
        if (noSelect) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.apps_delete_error));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int id) {
                    di.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Rebuilds apps from the installed packages: the setup runs on the main thread, the scan runs
     * on an io thread, and onComplete publishes the result.
     */
    private void loadApps() {
        progressBar.setVisibility(View.VISIBLE);
        // apps stays empty until onComplete; if the load fails it stays empty while the adapter
        // keeps its old rows.
        apps.clear();
        installedApps.clear();
        installedApps = packageManager.getInstalledApplications(0);
        // The io thread works on its own lists and activity; apps is replaced on the main thread,
        // where the select-all box and the uninstall result read it.
        List<ApplicationInfo> listedApps = new ArrayList<>(installedApps);
        List<ScanItem> loadedApps = new ArrayList<>();
        Activity activity = getActivity();
        // Sizes need usage access from API 26; without it the screen that grants it opens.
        boolean hasUsageAccess = hasUsageStatsPermission();
        // The settings screen opens, but this load still runs without sizes, because
        // hasUsageAccess was read beforehand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasUsageAccess) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        loadDisposable = Completable.fromAction(() -> {
            for (ApplicationInfo app : listedApps) {
                // FLAG_SYSTEM has the bit value 1, so the masked value is 0 or 1 and this keeps
                // only non-system apps.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                    ScanItem scanItem = new ScanItem();
                    // Skips this app's own package.
                    if (!app.packageName.equals(activity.getApplicationContext().getPackageName())) {
                        // Packages with at least three parts starting com.android or com.example
                        // are skipped; com.android.chrome splits into three parts and matches,
                        // while a two-part com.android does not.
                        String[] packageName = app.packageName.split("\\.");
                        if ((packageName.length > 2 && packageName[0].equals("com") && packageName[1].equals("android")) || packageName.length > 2 && packageName[0].equals("com") && packageName[1].equals("example")) {

                        } else {
                            scanItem.setPath(app.packageName);
                            scanItem.setName((String) packageManager.getApplicationLabel(app));
                            scanItem.setSelected(false);

                            // getPackageInfo can throw NameNotFoundException, which is not caught
                            // here, so it fails the whole action and onError runs instead of
                            // onComplete.
                            scanItem.setDate(packageManager.getPackageInfo(app.packageName, 0).versionName);
                            try {
                                scanItem.setIcon(packageManager.getApplicationIcon(app.packageName));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            loadedApps.add(scanItem);
                        }
                    }
                }
            }
            // Sizing pass, run only when usage access was granted at the start of the load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasUsageAccess) {

                PackageManager mPm = activity.getPackageManager();

                StorageStatsManager storageStatsManager = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);

                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();

                UserHandle userHandle = android.os.Process.myUserHandle();
                try {
                    // Walks the installed list again and keeps, in this list's order, only
                    // packages already in loadedApps; apps removed between the two queries drop
                    // out.
                    List<ApplicationInfo> appsWithMetaData = mPm.getInstalledApplications(PackageManager.GET_META_DATA);
                    List<ScanItem> sizedApps = new ArrayList<>();

                    for (ApplicationInfo info : appsWithMetaData) {
                        ScanItem listedItem = null;
                        boolean isAdd = true;
                        // Linear search by package name for each installed app.
                        for (ScanItem item : loadedApps) {
                            if (info.packageName.equals(item.getPath())) {
                                listedItem = item;
                                isAdd = false;
                                break;
                            }
                        }

                        // Only apps already in the list get their size and are kept
                        if (!isAdd) {
                            long totalCodeSize = 0;
                            // The size sums app and cache bytes over every storage volume; a
                            // volume that fails is skipped and the running total is kept. Example:
                            // 40 MB of app and 5 MB of cache on the primary volume, plus a failing
                            // second volume, give 45 MB.
                            for (StorageVolume storageVolume : storageVolumes) {
                                StorageStats storageStats;
                                try {
                                    String uuidStr = storageVolume.getUuid();
                                    // A volume without a UUID is queried as the default internal
                                    // storage.
                                    UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                                    storageStats = storageStatsManager.queryStatsForPackage(uuid, info.packageName, userHandle);
                                    totalCodeSize += storageStats.getCacheBytes();
                                    totalCodeSize += storageStats.getAppBytes();

                                    listedItem.setSize(totalCodeSize);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            sizedApps.add(listedItem);
                        }
                    }
                    // loadedApps is replaced by the sized list only when the whole pass finishes;
                    // an exception thrown outside the per-volume catch leaves the unsized list in
                    // place.
                    loadedApps.clear();
                    for (ScanItem item : sizedApps) {

                        loadedApps.add(item);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    // Runs on the main thread: it copies the loaded rows into apps, shows the
                    // count, and animates the change by diffing the adapter's old items against
                    // the new list.
                    @Override
                    public void onComplete() {
                        apps.clear();
                        apps.addAll(loadedApps);
                        packageCountText.setText("Apps count: " + String.valueOf(apps.size()));
                        // The old items must be read before setItems replaces them, otherwise the
                        // diff would compare the new list with itself.
                        appListHelper.setOldItems(appsAdapter.getItems());
                        appListHelper.setNewItems(apps);
                        appsAdapter.setItems(apps);
                        DiffUtil.calculateDiff(appListHelper).dispatchUpdatesTo(appsAdapter);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any NullPointerException while hiding the bar or showing the toast is
                        // ignored.
                        try {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        } catch (NullPointerException ignored) {
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loadApps runs in onViewCreated, so the disposable exists once the view has been created.
        loadDisposable.dispose();


    }

    @Override
    public void onResume() {
        refreshAppList();
        super.onResume();
    }

    private void refreshAppList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manager, container, false);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity app = (AppCompatActivity) getActivity();
        app.getSupportActionBar().setTitle(getResources().getString(R.string.title_fragment_app_manager));
        optimizeButton = view.findViewById(R.id.btn_apps_optimiz);

        packageCountText = view.findViewById(R.id.packageCount);
        selectedCountText = view.findViewById(R.id.selectedPackageCount);
        recyclerView = view.findViewById(R.id.recyclerView);
        packageCheckBox = view.findViewById(R.id.packageCheckBox);
        progressBar = view.findViewById(R.id.progressBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(appsAdapter);
        packageManager = getActivity().getPackageManager();

        // Select-all marks every row with the box's state, rebuilds apps from the same items and
        // refreshes the adapter; the count shows all rows when checked and clears when unchecked.
        packageCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            List<ScanItem> appsNew = new ArrayList<>(apps);
            apps.clear();
            for (ScanItem item : appsNew) {
                item.setSelected(b);
                apps.add(item);
            }
            appListHelper.setNewItems(apps);
            appListHelper.setOldItems(appsAdapter.getItems());
            appsAdapter.setItems(apps);
            DiffUtil.calculateDiff(appListHelper).dispatchUpdatesTo(appsAdapter);
            appsAdapter.notifyDataSetChanged();
            onCountChanged(b ? apps.size() : 0);
        });

        optimizeButton.setOnClickListener(v -> uninstallSelected());

        loadApps();

    }


    /**
     * Opens the system uninstall screen for one package; EXTRA_RETURN_RESULT makes it report back
     * to onActivityResult under uninstallRequestCode.
     */
    @Override
    public void onItemClicked(String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, uninstallRequestCode);
        pendingPackage = packageName;
    }

    /**
     * A zero or negative count shows empty text instead of a number.
     */
    @Override
    public void onCountChanged(int count) {
        selectedCountText.setText(count > 0 ? String.valueOf(count) : "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful uninstall is handled: every row is unselected, the row for
        // pendingPackage is removed, and the list is then reloaded from the package manager.
        if (requestCode == uninstallRequestCode && resultCode == Activity.RESULT_OK) {
            Iterator<ScanItem> iter = apps.iterator();
            while (iter.hasNext()) {
                ScanItem scanItem = iter.next();
                scanItem.setSelected(false);
                if (scanItem.getPath().equals(pendingPackage)) {
                    iter.remove();
                }
            }
            loadApps();
            refreshAppList();
        }
    }
}

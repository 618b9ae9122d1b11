#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aars,
# makes R with Debian's aapt, packages the resources for Robolectric and tells it where they are.
set -euo pipefail
cd "$(dirname "$0")"
t="$PWD/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aars/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # the test library's classes go on the test class path only
    case "$aar" in */androidx.test.*) classes="$t/test-classes" ;; *) classes="$t/classes" ;; esac
    (cd "$classes" && jar xf "$dir/classes.jar")
done
# the app's resources first: aapt takes the leftmost of two with the same name
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -S "$t/aar/com.android.support.appcompat-v7/res" \
    -S "$t/aar/com.android.support.support-compat/res" \
    -S "$t/aar/com.android.support.coordinatorlayout/res" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" \
    -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=ir.rentazo.i40
EOF

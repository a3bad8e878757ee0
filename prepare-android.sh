#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into the class
# output, androidx.test:monitor into the test output), then has Debian's aapt make R.java and the
# resources apk from the app's and the libraries' resources, and tells Robolectric where they are.
set -e
t=target
rm -rf $t/aar-x
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res= pkgs=
for a in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    case "$a" in *monitor*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F $t/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=five.star.collection.countdown.xmas\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties

set -e
mkdir -p target/aar target/classes target/r
S= P=
for a in "$@"; do
  d=$PWD/target/aar/$(echo "$a" | tr / _)
  [ -d "$d" ] || { mkdir "$d" && (cd "$d" && jar xf "$a") && (cd target/classes && jar xf "$d/classes.jar"); }
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J target/r -F target/resources.ap_
javac -d target/classes $(find target/r -name R.java)
